/*
 * Returns the shared main-looper Handler from AppGlobals.
 */
package com.ixronex.utils;

import android.os.Handler;

@Deprecated
public class MainHandler {

    private static Handler sHandler;

    public static Handler getHandler() {
        return AppGlobals.getMainHandler();
    }
}
