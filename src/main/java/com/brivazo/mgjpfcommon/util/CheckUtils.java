package com.brivazo.mgjpfcommon.util;

public class CheckUtils {
    /** Reports a misuse without stopping the caller. */
    public static void reportError(Throwable e) {
        ErrorLogger.log(e);
    }

    /** Reports a broken expectation (message) without stopping the caller. */
    public static void check(boolean expected, String message) {
        if (!expected) {
            reportError(new IllegalStateException(message));
        }
    }
}
