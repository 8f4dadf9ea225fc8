package com.brivazo.dns2;

import android.util.Log;

/** The HTTP DNS's debug log. */
public class DnsLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
