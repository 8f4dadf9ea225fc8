package com.ixronex.mgevent.intent;

import android.content.Intent;

/**
 * The event posted on the app's event bus when the cart info changes (action "com.brivazo.cinfo"):
 * screens with a cart badge refresh it.
 */
public class CinfoIntent extends Intent {

    public CinfoIntent(String action) {
        super(action);
    }
}
