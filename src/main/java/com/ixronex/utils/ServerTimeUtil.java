package com.ixronex.utils;

/**
 * The server's clock, as TimeOffset keeps it.
 */
public class ServerTimeUtil {

    /** The server's time now, in milliseconds. */
    public static long currentServerTime() {
        return TimeOffset.getCurrentTime();
    }

    public static long convertServerTime2Local(long serverTime) {
        return TimeOffset.toLocalTime(serverTime);
    }
}
