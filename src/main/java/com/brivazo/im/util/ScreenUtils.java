/*
 * Reads display metrics from the context held by APPEntrance to give the screen size in pixels and
 * to convert between dp and px. When that context is null, the size methods return 0 and the
 * converters return their input unchanged.
 */
package com.brivazo.im.util;

import android.content.Context;

import com.brivazo.im.sdk.APPEntrance;

public class ScreenUtils {

    public ScreenUtils() {
    }

    /**
     * 获取屏幕宽度，单位px
     */
    public static int getScreenWidth() {
        Context context = APPEntrance.getInstance().getContext();
        int screenW = 0;
        if (null != context) {

            screenW = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenW;
    }

    /**
     * 获取屏幕高度，单位px
     */
    public static int getScreenHeight() {
        Context context = APPEntrance.getInstance().getContext();
        int screenH = 0;
        if (null != context) {
            screenH = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenH;
    }

    /**
     * dp转像素
     */
    public static int dp2px(int dp) {
        Context context = APPEntrance.getInstance().getContext();
        int px = dp;
        if (null != context) {
            // Adding 0.5 before the int cast rounds to the nearest value for non-negative input:
            // 15dp at density 1.5 is 22.5, which gives 23.
            px = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5);
        }
        return px;
    }

    /**
     * 像素转dp
     */
    public static int px2dp(int px) {
        Context context = APPEntrance.getInstance().getContext();
        int dp = px;
        if (null != context) {
            // +0.5 rounds halves up: 31px at density 2 is 15.5, giving 16.
            dp = (int) (px / context.getResources().getDisplayMetrics().density + 0.5);
        }
        return dp;
    }
}
