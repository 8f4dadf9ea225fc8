package com.brivazo.mgjpaysdk.data;

/**
 * A UnionPay payment placed for a card: its payment id at the bank, the agreement to show and the
 * card's bank and kind.
 */
public class UpInfoData {
    private String outPayId;
    private String protocolUrl;
    private String bankId;
    private String bankName;
    private int cardType;

    public String getOutPayId() {
        return outPayId;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public int getCardType() {
        return cardType;
    }
}
