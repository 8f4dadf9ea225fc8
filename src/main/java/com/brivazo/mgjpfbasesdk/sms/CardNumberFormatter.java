/*
 * Groups an all-digit card number into blocks of four separated by single spaces; empty input
 * becomes an empty string, and text containing any non-digit is returned unchanged.
 */
package com.brivazo.mgjpfbasesdk.sms;

import com.brivazo.mgjpfcommon.util.StringUtils2;

public class CardNumberFormatter {
    public static String formatCardNumber(String rawInput) {
        if (StringUtils2.isEmpty(rawInput)) {
            rawInput = "";
        } else if (isAllDigits(rawInput)) {
            int len = rawInput.length();
            StringBuilder sb = new StringBuilder(rawInput);
            // Starts at 4, capped at len-1 so input of four or fewer digits skips the loop; for
            // example "12345678" gets one space at index 4, giving "1234 5678", and the next
            // position, 9, exceeds lastPos 8.
            int blankPos = Math.min(4, len - 1);
            int lastPos = len - 1;
            while (blankPos >= 4 && blankPos <= lastPos) {
                sb.insert(blankPos, ' ');
                blankPos += 5;
                lastPos = sb.length() - 1;
            }
            rawInput = sb.toString();
        }
        return rawInput;
    }

    private static boolean isAllDigits(String rawInput) {
        int len = rawInput.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(rawInput.charAt(i))) return false;
        }
        return true;
    }
}
