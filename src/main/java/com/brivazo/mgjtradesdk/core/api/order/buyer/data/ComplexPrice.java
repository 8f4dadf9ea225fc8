package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

/**
 * A shop's tariff or shipping: its description and, when it was cut, the amount before and now
 * (no current amount: only the description shows).
 */
public class ComplexPrice {
    private String desc;
    private String originAmount;
    private String currentAmount;

    public String getDesc() {
        return desc;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }
}
