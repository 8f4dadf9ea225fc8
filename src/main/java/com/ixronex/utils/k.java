package com.ixronex.utils;

/**
 * Short log calls of the web container, written through MGDebug.
 */
public class k {
    public static void d(String tag, String msg) {
        MGDebug.d(tag, msg);
    }
}
