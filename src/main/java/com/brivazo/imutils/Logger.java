/*
 * Static wrappers around android.util.Log that format the message with String.format and drop it
 * unless the global LOG_LEVEL is at or below the call's priority.
 */
package com.brivazo.imutils;

import android.util.Log;

public class Logger {

    public Logger() {

    }

    public static final String TAG_PREFIX = "IM-BASE-";

    /**
     * Log.ASSERT is above every priority used here, so all five methods print nothing until
     * LOG_LEVEL is lowered; for example, Log.DEBUG enables d, i, w and e.
     */
    public static int LOG_LEVEL = Log.ASSERT;

    public static void i(String tag, String format, Object... args) {
        String msg = formatLog(format, args);
        if (LOG_LEVEL <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String format, Object... args) {
        String msg = formatLog(format, args);
        if (LOG_LEVEL <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String format, Object... args) {
        String msg = formatLog(format, args);
        if (LOG_LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String format, Object... args) {
        String msg = formatLog(format, args);
        if (LOG_LEVEL <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String format, Object... args) {
        String msg = formatLog(format, args);
        if (LOG_LEVEL <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    private static String formatLog(String format, Object... args) {
        String ret = "";
        try {
            if (format == null) {
                format = "";
            }
            // A null format gives an empty message, and a format that throws also yields ""
            // instead of propagating.
            ret = String.format(format, args);
        } catch (Exception e) {

        }

        return ret;
    }
}
