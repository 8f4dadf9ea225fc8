package com.brivazo.mgjpfbindcard.bindcard.data;

/**
 * The answer to a card number about to be bound: its bank (name, logo, colour) and, when the bank
 * binds directly (the new way, bindWay 2), the card's kind, the binding's ids and its notice.
 */
public class PreBindCardData {
    public String bankName;
    public String bankLogo;
    public String bgColor;
    public int cardType;
    public String bankId;
    public String outPayId;
    public String bindKey;
    public int bindWay;
    public String notice;
    public String freePwdToken;

    public boolean isUsingNewBindWay() {
        return bindWay == 2;
    }
}
