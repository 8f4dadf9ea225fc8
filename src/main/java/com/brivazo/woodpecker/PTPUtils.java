/*
 * Thin helpers that write a module code and an index into the Woodpecker singleton. A null or
 * empty module, or an index of -1, leaves the stored value unchanged. The string-returning
 * overloads return the given url as it came in.
 */
package com.brivazo.woodpecker;

import android.text.TextUtils;

public class PTPUtils {
    final static String KEY_C = "w_c";
    final static String KEY_D = "w_d";

    /**
     * 目前用于设置跳转的唯一标志 c , 不更新参数d
     */
    public static String updatePtpC(final String url, String c) {
        return updatePtpCD(url, c, -1);
    }

    public static void updatePtpCD(final String c, int ptp_d) {
        if (!TextUtils.isEmpty(c)) {
            Woodpecker.instance().setCurModule(c);
        }
        if (-1 != ptp_d) {
            Woodpecker.instance().setCurIndex(ptp_d);
        }
    }
    
    /**
     * 更新ptp,请使用updatePtpCD(String, int)
     */
    @Deprecated
    public static String updatePtpCD(final String url, String c, int ptp_d) {
        if (!TextUtils.isEmpty(c)) {
            Woodpecker.instance().setCurModule(c);
        }
        if (-1 != ptp_d) {
            Woodpecker.instance().setCurIndex(ptp_d);
        }
        return url;
    }
}
