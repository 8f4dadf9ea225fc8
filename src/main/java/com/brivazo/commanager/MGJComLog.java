package com.brivazo.commanager;

import android.util.Log;

/** The component manager's debug log. */
final class MGJComLog {
    private MGJComLog() {
    }

    static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
