/*
 * Parses strings into float, int, long or double, returning a caller-given default when the text
 * is not a number; the short forms use zero as the default. Each parse failure is passed to
 * CheckUtils.handleException, and if that returns, the default is the result.
 */
package com.brivazo.mgjpfbasesdk.sms;

import com.brivazo.mgjpfcommon.util.CheckUtils;

public class NumberParser {
    private NumberParser() {
    }

    public static float toFloat(String src) {
        return toFloatOrDefault(src, 0);
    }

    /**
     * Null is checked first and returns the default directly; the int and long forms rely on
     * parseInt and parseLong reporting null as a NumberFormatException instead.
     */
    public static float toFloatOrDefault(String src, float defaultValue) {
        float result = defaultValue;
        try {
            result = src == null ? defaultValue : Float.parseFloat(src);
        } catch (NumberFormatException e) {
            CheckUtils.handleException(e);
        }
        return result;
    }

    public static int toInt(String src) {
        return toIntOrDefault(src, 0);
    }

    /**
     * Only whole numbers within the int range parse: "12a", "3.5" and "2147483648" all give the
     * default.
     */
    public static int toIntOrDefault(String src, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(src);
        } catch (NumberFormatException e) {
            CheckUtils.handleException(e);
        }
        return result;
    }

    public static long toLong(String src) {
        return toLongOrDefault(src, 0);
    }

    public static long toLongOrDefault(String src, long defaultValue) {
        long result = defaultValue;
        try {
            result = Long.parseLong(src);
        } catch (NumberFormatException e) {
            CheckUtils.handleException(e);
        }
        return result;
    }

    public static double toDouble(String src) {
        return toDoubleOrDefault(src, 0.0);
    }

    public static double toDoubleOrDefault(String src, double defaultValue) {
        double result = defaultValue;
        try {
            result = Double.parseDouble(src);
        } catch (NumberFormatException e) {
            CheckUtils.handleException(e);
        }
        return result;
    }
}
