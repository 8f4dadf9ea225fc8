package com.brivazo.mgjpfcommon.util;

import android.graphics.Color;

public class ColorUtils {
    /** The colour a string such as "#ff5777" names, or defaultColor when it names none. */
    public static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
