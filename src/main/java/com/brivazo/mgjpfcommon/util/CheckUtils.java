package com.brivazo.mgjpfcommon.util;

public class CheckUtils {
    /** Reports a misuse without stopping the caller. */
    public static void reportError(Throwable e) {
        ErrorLogger.log(e);
    }
}
