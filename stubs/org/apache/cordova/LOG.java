// Stand-in for Apache Cordova's log helper.
package org.apache.cordova;

import android.util.Log;

public class LOG {
    /**
     * This stub has no log-level filter, unlike Cordova's LOG.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
