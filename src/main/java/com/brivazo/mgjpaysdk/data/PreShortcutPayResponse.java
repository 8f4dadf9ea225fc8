package com.brivazo.mgjpaysdk.data;

/**
 * The answer to preparing a card payment: its payment id at the bank, the card (bank, kind, tail
 * number, phone) and what the user must give (password, SMS code, CVV) before it is paid.
 */
public class PreShortcutPayResponse {
    private String outPayId;
    private String passwordToken;
    private boolean needPassword;
    private boolean needSmsVerification;
    private boolean isFreeSmscode;
    public boolean needCvvCode;
    public String bankName;
    public int cardType;
    public String cardNo;
    public String mobile;

    public String getOutPayId() {
        return outPayId;
    }

    public String getPasswordToken() {
        return passwordToken;
    }

    public boolean needPassword() {
        return needPassword;
    }

    public boolean needSmsVerification() {
        return needSmsVerification;
    }

    public boolean isFreeSmscode() {
        return isFreeSmscode;
    }
}
