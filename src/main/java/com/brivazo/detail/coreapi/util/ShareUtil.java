/*
 * Helpers for sharing: one builds the list of share-type codes from the app's init config with
 * optional extra codes, the other formats a count for display, abbreviating large values with "万".
 */
package com.brivazo.detail.coreapi.util;

import com.brivazo.base.utils.init.MGInitConfig;

import java.text.DecimalFormat;

public class ShareUtil {
    /**
     * 在配置的分享类型后追加 100 / 98（按参数），有追加时末尾再加 9
     */
    public static int[] appendShareTypes(boolean addFirstExtra,
            boolean addSecondExtra) {
        int[] shareTypes = MGInitConfig.getInstance().getShare();
        int[] result;
        // With neither flag set, the array from getShare() is returned itself, not a copy.
        if ((addFirstExtra) || (addSecondExtra)) {
            int j = shareTypes.length;
            if (addFirstExtra) {
                j += 1;
            }
            if (addSecondExtra) {
                j += 1;
            }
            // One more slot for the trailing 9. Example: config [1, 2] with both flags gives [1,
            // 2, 100, 98, 9], and with only the second flag gives [1, 2, 98, 9].
            j += 1;
            result = new int[j];
            int i;
            int k;
            for (j = 0; j < shareTypes.length; j += 1) {
                result[j] = shareTypes[j];
            }
            k = j;
            if (addFirstExtra) {
                i = j + 1;
                result[j] = 100;
                k = i;
            }
            j = k;
            if (addSecondExtra) {
                i = k + 1;
                result[k] = 98;
                j = i;
            }
            result[j] = 9;
        } else {
            result = shareTypes;
        }
        return result;
    }

    /**
     * Counts of 100000 and up become ten-thousands with at most one decimal plus "万", for example
     * 123456 becomes "12.3万". Smaller counts, negatives included, are returned as plain digits.
     */
    public static String formatCount(int count) {
        String text = "";
        float tenThousands = count / 10000.0F;
        DecimalFormat format = new DecimalFormat(".#");
        if (tenThousands >= 10.0F) {
            text = format.format(tenThousands);
            // Drops everything from the first ".0" onward, so a value such as "12.0" would show as
            // "12".
            int dotZeroIndex = text.indexOf(".0");
            if (dotZeroIndex != -1) {
                text = text.substring(0, dotZeroIndex);
            }
            text = text + "万";
        } else {
            text = "" + count;
        }
        return text;
    }
}
