package com.brivazo.mgjpfbasesdk.data;

import android.text.TextUtils;

import com.brivazo.mgjpfbasesdk.sms.NumberParser;

/**
 * One way to pay on a transaction page: a bound bank card (bindId, bank, card type, tail number)
 * or the balance (payType "balance"), with its logo, its limit text and the single-payment limit
 * in yuan.
 */
public class PFBankcardItem {
    public static final String PAY_TYPE_BALANCE = "balance";
    private static final int LOGO_SIZE = 60;

    public String bindId;
    public String payType;
    public String bankLogo;
    public String bankName;
    public String cardTypeDesc;
    public String tailCardNo;
    public String limitDesc;
    public String singleLimit;
    public int logoW;
    public int logoH;

    public boolean isCardPay() {
        return !TextUtils.isEmpty(bindId);
    }

    public boolean isBalancePay() {
        return PAY_TYPE_BALANCE.equals(payType);
    }

    public float getSingleLimit() {
        return NumberParser.toFloat(singleLimit);
    }

    public int getLogoDisplayW() {
        return logoW > 0 ? logoW : LOGO_SIZE;
    }

    public int getLogoDisplayH() {
        return logoH > 0 ? logoH : LOGO_SIZE;
    }
}
