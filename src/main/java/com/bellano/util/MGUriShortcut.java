package com.bellano.util;

import android.content.Context;

/**
 * Routes that many screens open.
 */
public class MGUriShortcut {

    public static void toLogin(Context context) {
        MG2Uri.toUriAct(context, "mgj://login");
    }
}
