package com.brivazo.commanager.internal;

import android.util.Log;

/** Helpers of the component manager. */
public final class Utils {
    private Utils() {
    }

    /** Logs e under the code and the place where it was caught. */
    public static void printException(Throwable e, String code, String where) {
        Log.w("MGJCom", code + " " + where, e);
    }
}
