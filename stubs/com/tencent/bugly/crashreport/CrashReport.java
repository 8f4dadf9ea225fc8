package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Tencent Bugly's crash reporting SDK (not served): holds what the app hands it,
 * sends nothing.
 */
public class CrashReport {
    private static final Map<String, String> USER_DATA = new ConcurrentHashMap<String, String>();
    private static volatile String userId;
    private static volatile Throwable lastCaught;

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String deviceId;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) { this.appChannel = appChannel; }
        public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
        public void setDeviceID(String deviceId) { this.deviceId = deviceId; }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable throwable) {
        lastCaught = throwable;
    }
}
