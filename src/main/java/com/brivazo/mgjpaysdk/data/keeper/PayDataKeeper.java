package com.brivazo.mgjpaysdk.data.keeper;

import android.content.Context;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.cashier.BankCardData;
import com.brivazo.mgjpaysdk.data.PreShortcutPayResponse;

/**
 * What the cashier desk's card payment has gathered so far (the order, the card, the codes and
 * password the user gave), for the steps that follow; cleared when the desk closes.
 */
public class PayDataKeeper {
    private static PayDataKeeper instance = new PayDataKeeper();

    public String payId;
    public String bindId;
    public String outPayId;
    public String finalPrice;
    public String password;
    public String passwordToken;
    public String verifyCode;
    public String tradeMark;
    public String secNo;
    public boolean isFreeSmsCode;
    public String bankName;
    public int cardType;
    public String cardNo;
    public String mobile;

    public static PayDataKeeper ins() {
        return instance;
    }

    /**
     * The card the payment is made with: the bound card and its CVV.
     */
    public BankCardData getBankCard() {
        BankCardData card = new BankCardData();
        card.bindId = bindId;
        card.secNo = secNo;
        card.tradeMark = tradeMark;
        return card;
    }

    public void setBankCardInfo(PreShortcutPayResponse response) {
        bankName = response.bankName;
        cardType = response.cardType;
        cardNo = response.cardNo;
        mobile = response.mobile;
        isFreeSmsCode = response.isFreeSmscode();
    }

    /**
     * The bank's name with the kind of card, e.g. "ICBC debit card".
     */
    public String getFullBankName(Context context) {
        return bankName + " " + context.getString(cardType == UpDataKeeper.CARD_TYPE_CREDIT
                ? R.string.paysdk_credit_card : R.string.paysdk_debit_card);
    }

    public void clean() {
        instance = new PayDataKeeper();
    }
}
