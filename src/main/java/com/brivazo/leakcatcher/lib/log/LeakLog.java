/*
 * Wraps android.util.Log so that each level writes only when LeakCatcherConfig.isDebug is set.
 * Otherwise a call logs nothing and returns -1; when enabled it returns what the matching Log
 * method returns. The one-argument d uses the fixed tag LeakCatcher.
 */
package com.brivazo.leakcatcher.lib.log;

import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.leakcatcher.lib.LeakCatcherConfig;

public class LeakLog {
    public LeakLog() {
        // Hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static int v(String tag, String msg) {
        // The flag is read on every call, so changing isDebug at runtime affects the next call.
        return !LeakCatcherConfig.isDebug ? -1 : Log.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.d(tag, msg);
    }

    public static int d(String msg) {
        return d("LeakCatcher", msg);
    }

    public static int i(String tag, String msg) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        return !LeakCatcherConfig.isDebug ? -1 : Log.e(tag, msg);
    }
}
