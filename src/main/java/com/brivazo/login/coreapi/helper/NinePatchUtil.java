package com.brivazo.login.coreapi.helper;

/**
 * Checks the characters of a password: printable ASCII without spaces.
 */
public class NinePatchUtil {

    public static boolean isValidChar(char c) {
        return c > ' ' && c < 127;
    }

    public static boolean hasInvalidChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isValidChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
