/*
 * Holds the parsed detail of one payment behind getters; of its fields only the payment list is
 * defaulted.
 */
package com.brivazo.purse.data;

import java.util.ArrayList;
import java.util.List;

/** A payment in the balance's details. */
public class TradeDetailData {
    private String goodsName;
    private String marketIcon;
    private String money;
    private String orderId;
    private String payTime;
    private String statusDesc;
    private List<String> paymentList;

    public String getGoodsName() {
        return goodsName;
    }

    public String getMarketIcon() {
        return marketIcon;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public List<String> getPaymentList() {
        // A missing list is replaced once by a stored empty list, so repeated calls return the
        // same list and never null.
        if (paymentList == null) {
            paymentList = new ArrayList<String>();
        }
        return paymentList;
    }
}
