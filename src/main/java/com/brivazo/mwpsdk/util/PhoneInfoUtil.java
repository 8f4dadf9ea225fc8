/*
 * Builds short device description strings of the form model@SDK level@screen width in pixels; both
 * getDeviceInfo variants read the width through getScreenWidth, which reports -1 when the context
 * or its resources cannot be read.
 */
package com.brivazo.mwpsdk.util;

import android.os.Build;

import com.brivazo.hotpatch.BreakPreverified;

public class PhoneInfoUtil {
    public PhoneInfoUtil() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only leaves a reference to
        // BreakPreverified in the constructor's code.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static int getScreenWidth() {
        int screenWidth = -1;
        try {
            screenWidth = ApplicationGetter.getContext().getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    /**
     * 
     * @return 设备型号@android系统版本@手机屏幕宽度(px),获取不到屏幕宽度时为-1；
     * */
    public static String getDeviceInfo() {
        return android.os.Build.MODEL + "@" + android.os.Build.VERSION.SDK_INT + "@"
                + PhoneInfoUtil.getScreenWidth();
    }

    /**
     * 
     * @param split 获取不到屏幕宽度时使用的替代值
     * @return 设备型号@android系统版本@手机屏幕宽度(px),获取不到屏幕宽度时以split代替；
     * */
    public static String getDeviceInfo(String split) {
        String device = android.os.Build.MODEL;
        int system = android.os.Build.VERSION.SDK_INT;
        int screenWidth = PhoneInfoUtil.getScreenWidth();
        String screenWidthStr;
        // A width of 0 is treated as unreadable as well, so with a width of -1 or 0 and split "na"
        // the result is MODEL@SDK@na.
        if (screenWidth > 0) {
            screenWidthStr = String.valueOf(screenWidth);
        } else {
            screenWidthStr = split;
        }
        return device + "@" + system + "@" + screenWidthStr;
    }
}
