/*
 * Formats counts for display, switching to 万 (ten-thousands) units once they get large.
 */
package com.brivazo.xiaodian.shop.Utils;

import java.text.DecimalFormat;

public class DisplayCountHelper {

    /**
     * Uses integer division, so 25000 gives "2万" and 9999 stays "9999".
     */
    public static String translateNum4smallScreen(int count) {
        String rs;
        int tmp = count / 10000;

        if (tmp >= 1) {
            rs = tmp + "万";
        } else {
            rs = count + "";
        }

        return rs;
    }

    /**
     * Switches to 万 only from 100000 up: 123456 becomes 12.3456, which is formatted as "12.3万",
     * and a trailing ".0" is cut off.
     */
    public static String translateNum(int count) {
        String rs;
        float tmp = count / 10000f;

        DecimalFormat df = new DecimalFormat(".#");

        if (tmp >= 10) {
            rs = df.format(tmp);
            int i = rs.indexOf(".0");
            if (i != -1) {
                rs = rs.substring(0, i);
            }
            rs = rs + "万";
        } else {
            rs = count + "";
        }

        return rs;
    }

}
