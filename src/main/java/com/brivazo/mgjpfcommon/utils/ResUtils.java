/*
 * Static resource helpers that read colours, dimensions and strings through the application held
 * by ApplicationHolder, so callers need no Context of their own.
 */
package com.brivazo.mgjpfcommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.ScreenTools;

public class ResUtils {
    public static int parseColorSafely(String colorString, int defaultColor) {
        // Starts as the fallback, so a null string or one that Color.parseColor rejects returns
        // defaultColor after the error is logged.
        int retColor = defaultColor;
        try {
            retColor = Color.parseColor(colorString);
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
        return retColor;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int colorRes) {
        return getContext().getResources().getColor(colorRes);
    }

    private static Context getContext() {
        return ApplicationHolder.getInstance().getApplication();
    }

    public static int getDimen(int dimenResId) {
        // The pixel offset truncates the scaled dimension to an integer.
        return getResources().getDimensionPixelOffset(dimenResId);
    }

    public static int dp2Px(float dp) {
        // Converts density-independent pixels to pixels through ScreenTools.
        return ScreenTools.instance().dip2px(dp);
    }

    public static String getString(int stringResId){
        return getContext().getString(stringResId);
    }
}
