package com.brivazo.leakcatcher.lib.log;

import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.leakcatcher.lib.LeakCatcherConfig;

/**
 * Thin wrappers over android.util.Log that print nothing unless LeakCatcherConfig.isDebug is true.
 */
public class LeakLog {
    public LeakLog() {
        // Hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns -1 when logging is off, otherwise the value Log returns.
     */
    public static int v(String str, String str2) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.v(str, str2);
    }

    public static int d(String str, String str2) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.d(str, str2);
    }

    /**
     * Uses the fixed tag "LeakCatcher".
     */
    public static int d(String str) {
        return d("LeakCatcher", str);
    }

    public static int i(String str, String str2) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.i(str, str2);
    }

    public static int w(String str, String str2) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.w(str, str2);
    }

    public static int e(String str, String str2) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.e(str, str2);
    }
}
