package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

/**
 * A shop's or a bill's price texts: what is paid and, before any cut, what it cost.
 */
public class Price {
    private String finalPrice;
    private String strOriginPrice;

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getStrOriginPrice() {
        return strOriginPrice;
    }
}
