/*
 * Keeps the UnionPay flow's order, card and holder fields in one process-wide instance reached
 * through ins(), as public mutable state that each screen reads and writes. setBankCardInfo copies
 * the bank id, name and card type from a placed payment, and isCreditCard and getFullBankName read
 * the card type back. clean swaps in a fresh instance, so later ins() calls see every field at its
 * default, while a reference taken before still points at the old object.
 */
package com.brivazo.mgjpaysdk.data.keeper;

import android.content.Context;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.UpIndexData;
import com.brivazo.mgjpaysdk.data.UpInfoData;

/**
 * What the UnionPay screens have gathered so far (the order, the card and the holder's details),
 * for the screens that follow.
 */
public class UpDataKeeper {
    /**
     * Only this value counts as credit; any other card type, including the default 0, is treated
     * as debit by isCreditCard and getFullBankName.
     */
    public static final int CARD_TYPE_CREDIT = 2;

    private static UpDataKeeper instance = new UpDataKeeper();

    public String payId;
    public int modou;
    public UpIndexData upIndexData;
    public String bindId;
    public String outPayId;
    public String protocolUrl;
    public String bankId;
    public String bankName;
    public int cardType;
    public String cardNo;
    public String cardHolderName;
    public String certNo;
    public String mobile;
    public String effectMonth;
    public String effectYear;
    public String secNo;
    public String verifyCode;
    public int verfyCodeTryCount;
    private boolean rememberCardNum;

    public static UpDataKeeper ins() {
        return instance;
    }

    public void clean() {
        instance = new UpDataKeeper();
    }

    public void setBankCardInfo(UpInfoData data) {
        bankId = data.getBankId();
        bankName = data.getBankName();
        cardType = data.getCardType();
    }

    public boolean isCreditCard() {
        return cardType == CARD_TYPE_CREDIT;
    }

    /**
     * The bank's name with the kind of card, e.g. "ICBC credit card".
     */
    public String getFullBankName(Context context) {
        return bankName + " " + context.getString(isCreditCard()
                ? R.string.paysdk_credit_card : R.string.paysdk_debit_card);
    }

    public boolean isRememberCardNum() {
        return rememberCardNum;
    }

    public void setRememberCardNum(boolean rememberCardNum) {
        this.rememberCardNum = rememberCardNum;
    }
}
