/*
 * Holds a bound card's bind id, bank name and card number, exposed only through getters.
 */
package com.brivazo.mgjpaysdk.data;

/**
 * A bank card bound for UnionPay.
 */
public class BankCardItem {
    private String bindId;
    private String bankName;
    private String cardNo;

    public String getBindId() {
        return bindId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
