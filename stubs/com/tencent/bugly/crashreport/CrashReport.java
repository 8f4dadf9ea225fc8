package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's crash reporting SDK (not served): takes what the app hands it,
 * keeps and sends nothing.
 */
public class CrashReport {

    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) { }
        public void setAppVersion(String appVersion) { }
        public void setDeviceID(String deviceId) { }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void putUserData(Context context, String key, String value) {
    }

    public static void setUserId(String id) {
    }

    public static void postCatchedException(Throwable throwable) {
    }
}
