/*
 * Converts money amounts between cents and yuan by editing their decimal strings rather than by
 * doing arithmetic. Yuan always carry two decimal places. Extra decimal digits are dropped, not
 * rounded.
 */
package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfcommon.util.CheckUtils;
import android.text.TextUtils;

/**
 * 人民币元分单位的转换工具
 *
 */
public class PFYuanCentConversionUtils {

    private static final String ZERO_YUAN = "0.00";
    private static final int MAX_DECIMAL_COUNT = 2;

    private PFYuanCentConversionUtils() {}

    /**
     * 将"分"转化成"元"
     * @param moneyInCent  分
     * @return 元
     */
    public static String fromCentToYuan(final String moneyInCent) {
        CheckUtils.checkAssert(!TextUtils.isEmpty(moneyInCent), "moneyInCent = " + moneyInCent);
        String yuan;

        // Null, empty and "0" all give "0.00".
        if (TextUtils.isEmpty(moneyInCent) || "0".equals(moneyInCent)) { //moneyInCent为null或""或"0"
            yuan = ZERO_YUAN;
        } else {
            // The parsed value is used only by the check below. The output is built from the
            // original string.
            int money = PFStrToNumUtils.toInt(moneyInCent);
            CheckUtils.checkAssert(money >= 0, "money should >= 0, " +
                    "now money = " + money);

            final int money_len = moneyInCent.length();
            StringBuilder money_sb = new StringBuilder(moneyInCent);

            int cent = 1;
            int yuanCountLen = MAX_DECIMAL_COUNT + cent;
            // The digits are left-padded with zeros to at least three characters, so that one yuan
            // digit remains before the point. For example, "5" becomes "005" and then "0.05",
            // while "12345" needs no padding and becomes "123.45".
            for (int i = 0, len = yuanCountLen - money_len; i < len; ++i) {
                money_sb.insert(0, '0');
            }

            int dotInsertPos = money_sb.length() - MAX_DECIMAL_COUNT;
            money_sb.insert(dotInsertPos, '.');


            yuan = money_sb.toString();
        }

        return yuan;
    }

    /**
     * 将"元"转化成"分"
     * @param moneyInYuan  元
     * @return 分
     */
    public static String fromYuanToCent(final String moneyInYuan) {
        String yuan;
        String cent;
        // A null argument makes indexOf throw a NullPointerException.
        int dotLocation = moneyInYuan.indexOf('.');

        if (dotLocation == -1) {
            yuan = moneyInYuan;
            cent = "00";
        } else {
            yuan = moneyInYuan.substring(0, dotLocation); //sub '.'
            cent = moneyInYuan.substring(dotLocation + 1, moneyInYuan.length());
            StringBuilder centSb = new StringBuilder();
            int cent_len = cent.length();
            // The fraction is cut or padded to exactly two digits. For example, "1.5" gives "50",
            // so the result is "150". "1.234" gives "23", so the result is "123".
            for (int i = 0; i < MAX_DECIMAL_COUNT; ++i) {
                if (i < cent_len) {
                    centSb.append(cent.charAt(i));
                } else {
                    centSb.append('0');
                }
            }
            cent = centSb.toString();

            // A "0" yuan part is dropped, along with one leading zero of the cents. For example,
            // "0.05" gives "5" and "0.50" gives "50".
            if ("0".equals(yuan)) {
                yuan = "";
                if (cent.startsWith("0")) {
                    cent = cent.substring(1);
                }
            }
        }

        return yuan + cent;
    }

    /**
     * 在一个数的末尾补'.00"
     * @param num
     * @return
     */
    public static String append0AtNumEnd(final String num) {
        StringBuilder numSb = new StringBuilder(num);
        int pointLocation = num.indexOf('.');

        int append0Count;

        if (pointLocation == -1) {
            append0Count = MAX_DECIMAL_COUNT;
            numSb.append('.');
        } else {
            // This counts the digits after the point. For example, "3.5" has one digit and gets
            // one zero, giving "3.50". "3.456" gives a negative count, so the loop adds nothing
            // and the string is returned unchanged.
            int decimalLen = num.length() - 1 - pointLocation;
            append0Count = MAX_DECIMAL_COUNT - decimalLen;
        }

        for (int i = 0; i < append0Count; ++i) {
            numSb.append('0');
        }

        return numSb.toString();
    }
}
