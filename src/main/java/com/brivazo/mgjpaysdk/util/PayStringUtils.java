/*
 * Tells whether a string is null or has no characters at all.
 */
package com.brivazo.mgjpaysdk.util;

public class PayStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
