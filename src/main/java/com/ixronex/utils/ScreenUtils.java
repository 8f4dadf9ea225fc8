/*
 * Static screen helpers that pass through to the ScreenTools instance, plus a single shared
 * instance for the instance method dipToPx.
 */
package com.ixronex.utils;

/**
 * Screen sizes and dp conversions, as ScreenTools measures them.
 */
public class ScreenUtils {

    private static final ScreenUtils sInstance = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return sInstance;
    }

    public static int getScreenWidth() {
        return ScreenTools.instance().getScreenWidth();
    }

    public static int dp2px(float dp) {
        return ScreenTools.instance().dip2px(dp);
    }

    public static int px2dp(float px) {
        // Divides by the density value and rounds, e.g. 300 px at density 2.0 gives 150 dp.
        return Math.round(px / ScreenTools.instance().getDensityValue());
    }

    public int dipToPx(float dip) {
        return ScreenTools.instance().dipToPx(dip);
    }
}
