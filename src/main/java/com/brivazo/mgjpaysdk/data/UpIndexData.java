package com.brivazo.mgjpaysdk.data;

import java.util.ArrayList;

/**
 * The UnionPay screens' order: what it is, its final price, a notice and the cards bound for
 * UnionPay.
 */
public class UpIndexData {
    private String orderDesc;
    private String finalPrice;
    private String notice;
    private ArrayList<BankCardItem> bindList;

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getNotice() {
        return notice;
    }

    public ArrayList<BankCardItem> getBindList() {
        return bindList;
    }
}
