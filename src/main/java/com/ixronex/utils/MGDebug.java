package com.ixronex.utils;

import android.util.Log;

/**
 * Debug and error logging with a tag.
 */
public class MGDebug {

    private MGDebug() {
    }

    /** Debug logging under the app's tag. */
    public static void d(String msg) {
        d("MGDebug", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
