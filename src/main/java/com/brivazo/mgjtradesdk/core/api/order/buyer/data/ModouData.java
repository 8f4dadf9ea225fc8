/*
 * Holds the modou amount in use and the maximum as ints (zero when unset), plus a price text for
 * the used amount.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class ModouData {
    public int modouUse;
    public int modouMax;
    private String modouUsePrice;

    public String getModouUsePrice() {
        return modouUsePrice;
    }

    public void setModouUsePrice(String modouUsePrice) {
        this.modouUsePrice = modouUsePrice;
    }
}
