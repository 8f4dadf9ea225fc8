/*
 * Parses strings into numbers, returning a default value when parsing fails.
 */
package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfcommon.util.CheckUtils;

/**
 * 数字型字符串转换为对应类型工具类
 */
public class PFStrToNumUtils {


    private PFStrToNumUtils() {

    }

    public static float toFloat(String num) {
        return toFloat(num, 0);
    }

    public static float toFloat(String num, float defValue) {
        float result = defValue;
        try {
            // The null test is needed because Float.parseFloat(null) throws NullPointerException,
            // which this catch would not handle.
            result = num == null ? defValue : Float.parseFloat(num);
        } catch (NumberFormatException ex) {
            CheckUtils.throwExceptionIfDebug(ex);
        }
        return result;
    }

    public static int toInt(String num) {
        return toInt(num, 0);
    }

    public static int toInt(String num, int defValue) {
        int result = defValue;
        try {
            // Integer.parseInt(null) throws NumberFormatException, so null ends in defValue;
            // parseInt also does not trim, so toInt(" 5", 7) falls to 7 where toFloat(" 5") gives
            // 5.
            result = Integer.parseInt(num);
        } catch (NumberFormatException ex) {
            CheckUtils.throwExceptionIfDebug(ex);
        }
        return result;
    }

    public static long toLong(String num) {
        return toLong(num, 0);
    }

    public static long toLong(String num, long defValue) {
        long result = defValue;
        try {
            result = Long.parseLong(num);
        } catch (NumberFormatException ex) {
            CheckUtils.throwExceptionIfDebug(ex);
        }
        return result;
    }
}
