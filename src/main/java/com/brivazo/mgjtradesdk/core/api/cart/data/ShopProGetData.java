package com.brivazo.mgjtradesdk.core.api.cart.data;

/**
 * The answer to claiming a shop promotion.
 */
public class ShopProGetData {
    public boolean success;
}
