package com.brivazo.mgjpaysdk.util;

import android.text.TextUtils;

/**
 * Prices as the cashier shows them: "¥" before the amount.
 */
public class PriceFormatter {
    public static String format(String price) {
        return TextUtils.isEmpty(price) ? "" : "\u00a5" + price;
    }

    public static String formatPrice(String price) {
        return format(price);
    }
}
