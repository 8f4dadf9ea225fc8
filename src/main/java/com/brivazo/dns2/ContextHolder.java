/*
 * Keeps one process-wide Context in a static field that getContext returns; it is null until
 * setContext is called.
 */
package com.brivazo.dns2;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public ContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }


}
