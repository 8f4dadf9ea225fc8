/*
 * Holds one payment's order identifiers and bank card details as public mutable fields, shared
 * through a single instance that getInstance creates on its first call. fillFromBankCardInfo fills
 * the card fields from a BankCardInfoData result, and setBankInfo sets the holder, certificate,
 * phone, security code and expiry values. cardType drives both getCardTypeName and isCreditCard.
 * clean resets most fields so the same instance can be reused.
 */
package com.brivazo.trade.order.payback.activity;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.other.data.BankCardInfoData;

public class PaymentBackInfo {

    /**
     * Nothing in this class sets it back to null; clean empties the fields instead.
     */
    private static PaymentBackInfo instance;

    public String payOrderId;
    public String orderIdEsc;
    public String shopOrderId;
    public String payId;
    public int modouUse;
    public String bindId;
    public String bankId;
    /**
     * Written by setBankName, fillFromBankCardInfo and clean, and read only by getCardTypeName.
     */
    private String bankName;
    public String bankOutName;
    public int cardType;
    public String outPayId;

    public String cardNo;
    public String cardHolderName;
    public String certNo;
    public String mobile;
    public String secNo;
    public String effectYear;
    public String effectMonth;

    public String lastCartNo;
    public String lastCertNo;
    public String lastName;
    public String lastmobile;
    public String password;
    public String verifyCode;
    public String tradeMark;
    public boolean isFreeSmsCode = false;
    public int verfyCodeTryCount;
    public boolean isMultiShops;
    public boolean isUseOverage;
    public String finalPrice;
    public String passwordToken;

    public PaymentBackInfo() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PaymentBackInfo getInstance() {
        if (instance == null) {
            instance = new PaymentBackInfo();
        }
        return instance;
    }

    /**
     * Appends the card kind to bankName. cardType 2 gives bankName followed by 信用卡, and 1 gives
     * bankName followed by 储蓄卡. Any other value, such as 0, returns an empty string without
     * reading bankName.
     */
    public String getCardTypeName() {
        String name_postfix = "";
        if (cardType == 2) {
            name_postfix = "信用卡";
        } else if (cardType == 1) {
            name_postfix = "储蓄卡";
        } else {
            return name_postfix;
        }
        return bankName + name_postfix;
    }

    public void setBankInfo(String cardHolderName, String certNo, String mobile, String secNo,
            String effectMonth,
            String effectYear) {
        this.cardHolderName = cardHolderName;
        this.certNo = certNo;
        this.mobile = mobile;
        this.secNo = secNo;
        this.effectMonth = effectMonth;
        this.effectYear = effectYear;
    }

    /**
     * cardNo and mobile change only when the result has non-empty values, so numbers set earlier
     * survive a result without them. Every other field here is overwritten, even with null.
     */
    public void fillFromBankCardInfo(BankCardInfoData data) {
        bankId = data.getResult().getId();
        bankName = data.getResult().getName();
        bankOutName = data.getResult().getOutName();
        cardType = data.getResult().getCardType();
        if (!TextUtils.isEmpty(data.getResult().getCardNo())) {
            cardNo = data.getResult().getCardNo();
        }
        if (!TextUtils.isEmpty(data.getResult().getMobile())) {
            mobile = data.getResult().getMobile();
        }
        outPayId = data.getResult().getOutPayId();
    }

    /**
     * isFreeSmsCode, isMultiShops, isUseOverage, finalPrice and passwordToken are not reset and
     * keep their values.
     */
    public void clean() {
        shopOrderId = null;
        payOrderId = null;
        orderIdEsc = null;
        payId = null;
        modouUse = 0;
        bindId = null;
        bankId = null;
        bankName = null;
        bankOutName = null;
        // Resets to 1, the value getCardTypeName labels 储蓄卡, rather than to 0.
        cardType = 1;
        outPayId = null;
        cardNo = null;
        cardHolderName = null;
        certNo = null;
        mobile = null;
        secNo = null;
        effectYear = null;
        effectMonth = null;

        lastCartNo = null;
        lastCertNo = null;
        lastName = null;
        lastmobile = null;
        password = null;
        verifyCode = null;
        tradeMark = null;
        verfyCodeTryCount = 0;
    }

    /**
     * Uses the same code 2 that getCardTypeName labels 信用卡.
     */
    public boolean isCreditCard() {
        return cardType == 2;

    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
