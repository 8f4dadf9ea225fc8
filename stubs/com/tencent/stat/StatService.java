// Stand-in for Tencent's MTA statistics SDK (com.tencent.stat): the members the app calls, no upload.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * The statistics service. This stand-in starts when enabled and takes the app's page and custom
 * events without sending them anywhere.
 */
public final class StatService {
    private StatService() {
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (context == null) {
            throw new MtaSDkException("no context");
        }
        return StatConfig.sEnabled;
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackBeginPage(Context context, String pageName) {
    }

    public static void trackEndPage(Context context, String pageName) {
    }
}
