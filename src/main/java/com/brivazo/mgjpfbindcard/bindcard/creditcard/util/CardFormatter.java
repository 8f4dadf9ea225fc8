/*
 * String helpers for card input fields: card numbers are regrouped into blocks of four and expiry
 * input is normalised to MM/YY, each working on the raw text with its old separators stripped
 * first.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.Calendar;

public class CardFormatter {
    public static final String SPACE = " ";
    public static final String DOUBLE_SPACE = "  ";
    public static final String SLASH = "/";
    public static final char ID_CHECK_CHAR = 'X';

    public CardFormatter() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static String formatCardNumber(@NonNull String cardNumber) {
        return formatWithSeparator(cardNumber, " ");
    }

    /**
     * Only spaces are stripped, so a different separator already in the input stays; up to five
     * groups of four are built and anything past 20 digits follows the fifth separator, e.g.
     * "1234567890123456789" becomes "1234 5678 9012 3456 789".
     */
    public static String formatWithSeparator(@NonNull String cardNumber, @NonNull String separator) {
        String temp = "";
        if (TextUtils.isEmpty(cardNumber)) {
            return temp;
        }
        temp = cardNumber.replace(" ", "");
        int length = temp.length();
        StringBuilder builder = new StringBuilder(20);
        if (length <= 4) {
            return builder.append(temp).toString();
        }
        builder.append(temp.substring(0, 4));
        builder.append(separator);
        if (length <= 8) {
            return builder.append(temp.substring(4)).toString();
        }
        builder.append(temp.substring(4, 8));
        builder.append(separator);
        if (length <= 12) {
            return builder.append(temp.substring(8)).toString();
        }
        builder.append(temp.substring(8, 12));
        builder.append(separator);
        if (length <= 16) {
            return builder.append(temp.substring(12)).toString();
        }
        builder.append(temp.substring(12, 16));
        builder.append(separator);
        if (length <= 20) {
            return builder.append(temp.substring(16)).toString();
        }
        return builder.append(temp.substring(16, 20)).append(separator).append(temp.substring(20)).toString();
    }

    /**
     * Formats the current text with the newly typed characters appended.
     */
    public static String formatExpiryInput(@NonNull String expiry, @NonNull String addition) {
        return formatExpiry(expiry + addition);
    }

    public static String formatExpiry(@NonNull String expiry) {
        String temp = expiry.replace("/", "");
        // Fewer than 3 or more than 4 characters are returned without the slash, so partial input
        // like "08" stays "08".
        if (temp.length() < 3 || temp.length() > 4) {
            return temp;
        }
        String mm = temp.substring(0, 2);
        try {
            // A month above 12 is clamped, e.g. "1525" becomes "12/25"; a non-numeric month
            // becomes "01".
            if (Integer.parseInt(mm) > 12) {
                mm = "12";
            }
        } catch (Exception e) {
            mm = "01";
        }
        String yy = temp.substring(2);
        try {
            Integer.parseInt(yy);
        } catch (Exception e2) {
            // Calendar field 1 is Calendar.YEAR, so a non-numeric year becomes the current year's
            // last two digits.
            yy = String.valueOf(Calendar.getInstance().get(1)).substring(2);
        }
        return mm + "/" + yy;
    }
}
