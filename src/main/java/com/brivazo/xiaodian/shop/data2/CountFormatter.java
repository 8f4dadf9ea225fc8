/*
 * Formats counts for display and switches to the ten-thousand unit character once a count is large
 * enough.
 */
package com.brivazo.xiaodian.shop.data2;

import java.text.DecimalFormat;

public class CountFormatter {

    public static String formatCount(int count) {
        // Integer division truncates, so 25000 gives "2万", 9999 stays "9999", and negative counts
        // stay plain digits.
        int tempCount = count / 10000;
        if (tempCount >= 1) {
            return tempCount + "万";
        } else {
            return count + "";
        }
    }

    public static String formatCountShort(int count) {
        float dCount = ((float)count) / 10000;
        DecimalFormat df = new DecimalFormat(".#") ;

        String result = null;
        // Only counts of 100000 or more are shortened: 123456 becomes 12.3456, which formats to
        // one decimal as "12.3万"; 99999 stays "99999".
        if (dCount >= 10.f) {
            result = df.format(dCount);
            int ix = result.indexOf(".0");
            if (ix != -1) {
                result = result.substring(0, ix);
            }
            result = result + "万";
        } else {
            result = count + "";
        }
        return result;
    }

}
