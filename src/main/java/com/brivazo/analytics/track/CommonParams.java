/*
 * Holds one process-wide set of parameters that tracked events carry: an app key, a map of common
 * device and session fields, and a map of custom fields. The single instance is built on first
 * getInstance through a holder class. Its constructor fills the common map from device queries and
 * adds a cps_source custom entry when a CPS channel is present. The channel, uid and tid-token
 * setters later replace entries, storing "" for null. EventReporter reads the package-private
 * fields directly when it builds events.
 */
package com.brivazo.analytics.track;

import android.text.TextUtils;

import com.ixronex.utils.ApkChannel;
import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.AppLogger;
import com.ixronex.utils.MGInfo;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    String appKey;

    Map<String, Object> commonParams;
    Map<String, Object> customParams;

    private CommonParams() {
        commonParams = new HashMap<String, Object>();
        customParams = new HashMap<String, Object>();
        // The app key defaults to the legacy device id until setAppKey replaces it.
        appKey = MGInfo.getLegacyDeviceId();
        initCommonParams();
        String cpsChannel = MGInfo.getCpsChannel();
        if (!TextUtils.isEmpty(cpsChannel)) {
            customParams.put("cps_source", cpsChannel);
        }
    }

    public static CommonParams getInstance() {
        return ParamsHolder.INSTANCE;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        commonParams.put("_channel", channel == null ? "" : channel);
    }

    public void setTidToken(String tidToken) {
        commonParams.put("tid-token", tidToken == null?"":tidToken);
    }

    public void setUid(String uid) {
        commonParams.put("uid", uid == null?"":uid);
    }

    /***
     * all custom key should start with "_app_"
     */
    public void putCustomParam(String key, Object value) {
        // The prefix rule is enforced only when debug logging is on; otherwise any key is accepted
        // and stored.
        if(AppLogger.debugEnabled) {
            if(!key.startsWith("_app_")) {
                throw new RuntimeException("app key must start with \"_app_\"");
            }
        }
        customParams.put(key, value);
    }

    void initCommonParams() {
        String new_did = MGInfo.getDeviceId();
        String appVersion = MGInfo.getVersionName();
        String channelString = ApkChannel.getChannel();
        // This is the instance's creation time, so it marks the first getInstance call rather than
        // process start.
        long launchTime = System.currentTimeMillis();
        String deviceName = MGInfo.getDeviceInfo();
        String dis = MGInfo.getDeviceStateString();
        int root = MGInfo.isRoot() ? 1 : 0;
        String provider = MGInfo.getSimOperatorName(ApplicationHolder.getInstance().getApplication());
        commonParams.put("", appVersion);
        commonParams.put("_channel", channelString);
        commonParams.put("new_did", new_did);
        commonParams.put("deviceName", deviceName);
        commonParams.put("", dis);
        commonParams.put("root", root);
        commonParams.put("provider", provider);
        commonParams.put("launchTime", launchTime);

        // Seeds uid and tid-token with "" so both keys are present in events before setUid or
        // setTidToken runs.
        commonParams.put("uid", "");
        commonParams.put("tid-token", "");
    }

    /**
     * The JVM initialises this holder class on first access, so the constructor runs once, under
     * the class-initialisation lock.
     */
    static private class ParamsHolder {
        static private final CommonParams INSTANCE = new CommonParams();
    }
}
