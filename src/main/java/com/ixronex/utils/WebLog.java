package com.ixronex.utils;

/**
 * Short log calls of the web container, written through MGDebug.
 */
public class WebLog {
    public static void d(String tag, String msg) {
        MGDebug.d(tag, msg);
    }

    public static void log(String msg) {
        MGDebug.d("web", msg);
    }

    public static void e(String msg) {
        MGDebug.e("web", msg);
    }
}
