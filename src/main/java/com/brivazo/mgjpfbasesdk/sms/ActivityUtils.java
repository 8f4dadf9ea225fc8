package com.brivazo.mgjpfbasesdk.sms;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window settings of the pay platform's input screens.
 */
public class ActivityUtils {
    /**
     * The keyboard starts hidden and the screen shrinks above it, so the submit button stays in
     * view while typing.
     */
    public static void setUp(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
