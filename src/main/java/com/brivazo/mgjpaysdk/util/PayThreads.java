package com.brivazo.mgjpaysdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs pay callbacks on the main thread, at once or after a delay in milliseconds.
 */
public class PayThreads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runDelayed(long delayMillis, Runnable runnable) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
