/*
 * Parses color strings with a fallback value instead of an exception.
 */
package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfcommon.utils.LogUtils;
import android.graphics.Color;

public class ColorUtils {

    /**
     * 解析颜色字符串
     * colorString前面如果没有#,那么会自动加上
     *
     * @param colorString
     * @param defaultColor
     * @return
     */
    public static int parseColorSafely(String colorString, int defaultColor) {
        int retColor = defaultColor;
        try {
            // For example "ff0000" becomes "#ff0000"; a null string throws here and, like a bad
            // format, ends in the catch with defaultColor returned.
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }

            retColor = Color.parseColor(colorString);
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }

        return retColor;
    }
}
