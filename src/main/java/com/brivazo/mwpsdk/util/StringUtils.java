package com.brivazo.mwpsdk.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** The parts of s between separators, or null for a null s. */
    public static String[] splitString(String s, String separator) {
        return s == null ? null : s.split(java.util.regex.Pattern.quote(separator));
    }
}
