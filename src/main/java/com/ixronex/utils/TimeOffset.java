/*
 * Holds a process-wide clock offset in seconds, set through setDiff, and applies it to give an
 * adjusted current time in milliseconds.
 */
package com.ixronex.utils;

import com.brivazo.hotpatch.BreakPreverified;

public class TimeOffset {

    private static long diffSeconds;

    public TimeOffset() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static void setDiff(long diff) {
        diffSeconds = diff;
    }

    public static long getCurrentTime() {
        // Seconds are scaled to milliseconds: a diff of 5 adds 5000 ms.
        return System.currentTimeMillis() + diffSeconds * 1000;
    }

    public static long toLocalTime(long time) {
        return time - diffSeconds;
    }
}
