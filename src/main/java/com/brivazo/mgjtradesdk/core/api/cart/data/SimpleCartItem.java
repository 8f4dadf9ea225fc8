package com.brivazo.mgjtradesdk.core.api.cart.data;

/**
 * A local cart item as it is sent to the server (offlineItems).
 */
public class SimpleCartItem {
    public String stockId;
    public int number;
    public String lastAddCartTime;
    public String ptp;
}
