/*
 * Builds the list of share option codes from the app's init config and formats counts for display.
 * getShareConfigArray adds optional codes to the configured codes. translateNum scales counts of
 * 100000 or more down by 10000.
 */
package com.brivazo.detail.coreapi.utils;

import com.brivazo.base.utils.init.MGInitConfig;

import java.text.DecimalFormat;

public class DetailUtils {

    /**
     * Returns a new array only when a flag is set: the configured codes, then 100 for IM share,
     * then 98 for copy, then always 9. For example, config {1,2} with both flags gives
     * {1,2,100,98,9}. With neither flag, the config array itself is returned and 9 is not added.
     */
    public static int[] getShareConfigArray(boolean enableIMShare, boolean enbaleCopy) {
        int[] share = MGInitConfig.getInstance().getShare();
        if (enableIMShare || enbaleCopy) {
            int length = share.length;
            if (enableIMShare) {
                length++;
            }
            if (enbaleCopy) {
                length++;
            }
            // Reserves the slot for the 9 that always goes last in this branch.
            length++;
            int[] sharedConfigArray = new int[length];
            int i = 0;
            for (; i < share.length; i++) {
                sharedConfigArray[i] = share[i];
            }
            if (enableIMShare) {
                sharedConfigArray[i] = 100;
                i++;
            }
            if (enbaleCopy) {
                sharedConfigArray[i] = 98;
                i++;
            }

            sharedConfigArray[i] = 9;
            share = sharedConfigArray;
        }
        return share;
    }

    /**
     * Counts below 100000, including negative ones, come back as plain digits (99999 stays
     * "99999"). Larger counts are divided by 10000 and keep at most one decimal, using
     * DecimalFormat's default half-even rounding: 123456 gives 12.3456, which becomes "12.3". The
     * result has no unit appended.
     */
    public static String translateNum(int num) {
        float largeNum = num / 10000f;
        String rs = "";
        DecimalFormat decimalFormat = new DecimalFormat(".#");

        if (largeNum >= 10f) {
            rs = decimalFormat.format(largeNum);
            int index = rs.indexOf(".0");
            if (index != -1) {
                rs = rs.substring(0, index);
            }
            rs = rs + "";
        } else {
            rs = num + "";
        }
        return rs;
    }


}
