package com.brivazo.im.utils;

/**
 * When the chat shows a time line between two messages: five minutes or more apart (times in
 * seconds).
 */
public class DateUtil {
    private static final long TIME_LINE_GAP = 5 * 60;

    public static boolean needDisplayTime(long preTime, long curTime) {
        return Math.abs(curTime - preTime) >= TIME_LINE_GAP;
    }
}
