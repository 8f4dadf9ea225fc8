/*
 * Network request event that serializes itself as one tab-separated line ending in a newline. The
 * line combines the configured app id and inherited event fields such as type, device id,
 * timestamps and adjust value with request path, system code, cost time, sizes, business code and
 * a JSON extra map.
 */
package com.brivazo.vegetaglass;

import android.text.TextUtils;

import com.brivazo.utils.VegetaglassConfig;

import java.util.HashMap;

public class NetEvent extends VegetaglassEvent
{
    public String mRequestPath;
    public int mSysCode;
    public long mRequestCostTime;
    public int mRequestSize;
    public int mResponseSize;
    public int mBizCode;
    public String mBizCodeStr;

    public int network;
    public String ver = "";
    public String error = "";

    public NetEvent()
    {
    }

    /**
     * Serializing changes the event. extra is created if absent and its ver, error and network
     * keys are overwritten on every call. uid is added only when immediately is set and a user id
     * exists, and an empty mBizCodeStr is filled from mBizCode, so 200 becomes "200".
     */
    @Override
    public String toString()
    {

        if (extra == null)
        {
            extra = new HashMap<>();
        }
        extra.put("ver", ver);
        extra.put("error", error);
        extra.put("network", network);
        if (immediately && getUserID() != null)
        {
            extra.put("uid", getUserID());
        }

        if (TextUtils.isEmpty(mBizCodeStr)){
            mBizCodeStr = String.valueOf(mBizCode);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(VegetaglassConfig.getInstance().getAppID())
                .append("\t").append(mEventType.type)
                .append("\t")
                .append(getDeviceID())
                .append("\t")
                .append(mStartDeviceTimestamp)
                .append("\t")
                .append(mRequestPath == null ? "" : mRequestPath)
                .append("\t")
                .append(mSysCode)
                .append("\t")
                .append(mRequestCostTime)
                .append("\t")
                .append(mEventTimestamp)
                .append("\t")
                .append(mAdjust)
                .append("\t")
                .append(mRequestSize)
                .append("\t")
                .append(mResponseSize)
                .append("\t")
                .append(mBizCodeStr)
                .append("\t")
                .append(extra == null ? "" : map2Json(extra))
                .append("\n");

        return builder.toString();
    }
}
