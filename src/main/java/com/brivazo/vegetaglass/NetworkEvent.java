/*
 * Network event that serializes itself as one tab-separated line ending in a newline: upload URL,
 * type code, name, times, request path, codes, sizes, and the extra map as JSON.
 */
package com.brivazo.vegetaglass;

import android.text.TextUtils;

import com.brivazo.utils.CrashLogConfig;

import java.util.HashMap;

/**
 * 网络相关事件
 */
public class NetworkEvent extends Event {

    public String version;

    public String error;

    public NetworkEvent() {
        version = "";
        error = "";
    }

    @Override
    public String toString() {
        // toString writes ver, error, network and uid into the event's own extra map, so each call
        // changes the event and overwrites those keys.
        if (extra == null) {
            extra = new HashMap<String, Object>();
        }
        extra.put("ver", version);
        extra.put("error", error);
        extra.put("network", network);
        if(getUserId() != null) {
            extra.put("uid", getUserId());
        }
        // An empty text business code falls back to the numeric one, so mBizCode 200 gives "200",
        // and the field keeps that value afterwards.
        if(TextUtils.isEmpty(mBizCodeStr)) {
            mBizCodeStr = String.valueOf(mBizCode);
        }
        return CrashLogConfig.getInstance().getUploadUrl() + "\t" + eventType.type + "\t" + getEventName() + "\t" + eventTime
                + "\t" + (mRequestPath == null? "" : mRequestPath) + "\t" +
                mSysCode + "\t" + netTime
                + "\t" + elapsedTime + "\t" + sendTime + "\t" + mRequestSize + "\t" +
                mResponseSize + "\t" + mBizCodeStr + "\t"+ (extra == null? "" : toJson(extra))+ "\n";
    }

    public String mRequestPath;
    public int mSysCode;
    public int mBizCode;
    public String mBizCodeStr;
    public int mRequestSize;
    public int mResponseSize;
    public long netTime;
    public int network;
}
