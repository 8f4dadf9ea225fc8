package com.brivazo.im.util;

/**
 * Number parsing that never throws.
 */
public class NumberParser {

    /** The int that text holds, or 0 when it holds none. */
    public static int parseIntSafe(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
