/*
 * Forwards debug messages, with or without a tag, and stack traces to ErrorLogger, adding no
 * behavior of its own.
 */
package com.brivazo.mgjpfcommon.utils;

import com.brivazo.mgjpfcommon.util.ErrorLogger;

public class LogUtils {
    public static void d(String msg) {
        ErrorLogger.d(msg);
    }

    public static void d(String tag, String msg) {
        ErrorLogger.d(tag, msg);
    }

    public static void logStackTrace(Throwable e) {
        ErrorLogger.log(e);
    }
}
