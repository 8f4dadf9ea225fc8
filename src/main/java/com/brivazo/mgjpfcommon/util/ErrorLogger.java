/*
 * Writes to the Android log: errors at error level and debug lines at debug level. It uses the
 * "MGJPF" tag unless a tag is given. The other methods forward to these two levels.
 */
package com.brivazo.mgjpfcommon.util;

import android.util.Log;

/**
 * Logs the pay platform's errors and debug lines.
 */
public class ErrorLogger {
    private static final String TAG = "MGJPF";

    public static void d(String msg) {
        // String.valueOf means a null message is logged as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(Throwable e) {
        // The throwable's toString becomes the message, and its stack trace follows it.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void log(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void logError(String msg) {
        log(msg);
    }
}
