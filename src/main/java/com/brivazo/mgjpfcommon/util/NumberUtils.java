/*
 * Parses an int after trimming; null, blank or malformed text yields the given default instead of
 * an exception.
 */
package com.brivazo.mgjpfcommon.util;

public class NumberUtils {
    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
