/*
 * Reports failed checks and exceptions to ErrorLogger without throwing, so callers always keep
 * running. Every checker and reporter here funnels into reportError.
 */
package com.brivazo.mgjpfcommon.util;

public class CheckUtils {
    /** Reports a misuse without stopping the caller. */
    public static void reportError(Throwable e) {
        ErrorLogger.log(e);
    }

    /** Reports a broken expectation (message) without stopping the caller. */
    public static void check(boolean expected, String message) {
        if (!expected) {
            // The message is wrapped in an IllegalStateException so the log carries a stack trace
            // from this point.
            reportError(new IllegalStateException(message));
        }
    }

    public static void checkTrue(boolean expected, String message) {
        check(expected, message);
    }

    public static void checkAssert(boolean expected, String message) {
        check(expected, message);
    }

    public static void assertTrue(boolean expected, String message) {
        check(expected, message);
    }

    public static void handleException(Throwable e) {
        reportError(e);
    }

    public static void reportException(Throwable e) {
        reportError(e);
    }

    public static void throwExceptionIfDebug(Throwable e) {
        // Only logs: nothing is thrown from here, whatever the build.
        reportError(e);
    }
}
