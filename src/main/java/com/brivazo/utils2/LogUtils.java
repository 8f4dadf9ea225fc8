/*
 * Level-gated wrappers over android.util.Log that build the message with String.format. A message
 * is written only when logLevel is at or below the method's level. The default of Log.ASSERT is
 * above all five levels, so nothing is written until a caller lowers it.
 */
package com.brivazo.utils2;

import android.util.Log;

/**
 * Log utils.
 */
public class LogUtils {
    public static final String tagPrefix = "IM-BASE-";
    /**
     * Setting this to Log.DEBUG enables debug, info, warn and error, but not verbose, because
     * VERBOSE is below DEBUG.
     */
    public static int logLevel = Log.ASSERT;

    public static void info(String tag, String log, Object... args) {
        // Formatting runs before the level check, so arguments are formatted even when the message
        // is dropped.
        String formatted = format(log, args);

        if (logLevel <= Log.INFO)
            Log.i(tag, formatted);
    }

    public static void verbose(String tag, String log, Object... args) {
        String formatted = format(log, args);

        if (logLevel <= Log.VERBOSE)
            Log.v(tag, formatted);
    }

    public static void debug(String tag, String log, Object... args) {
        String formatted = format(log, args);

        if (logLevel <= Log.DEBUG)
            Log.d(tag, formatted);
    }

    public static void error(String tag, String log, Object... args) {
        String formatted = format(log, args);

        if (logLevel <= Log.ERROR)
            Log.e(tag, formatted);
    }

    public static void warn(String tag, String log, Object... args) {
        String formatted = format(log, args);

        if (logLevel <= Log.WARN)
            Log.w(tag, formatted);
    }

    /**
     * A null log gives "". A format that throws, such as "%d" with a String argument, also gives
     * "".
     */
    private static String format(String log, Object... args) {
        String formatted = "";

        try {
            formatted = log == null ? "" : String.format(log, args);
        } catch (Exception e) {
            // a bad format leaves the message empty
        }

        return formatted;
    }

}
