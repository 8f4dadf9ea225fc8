package com.bellano.view;

import android.util.Log;

/**
 * The debug status panel: the lines that the app's logger hands it go to the log under
 * "StatusFloat".
 */
public class StatusFloat {

    public static void addText(String text) {
        Log.d("StatusFloat", text);
    }
}
