/*
 * Event value that carries a single shop id, set once in the constructor and only read afterwards.
 */
package com.brivazo.xiaodian.eventcomm;

public class UpdateShop {
    private String mShopId;

    public UpdateShop(String shopId) {
        mShopId = shopId;
    }

    public String getShopId() {
        return mShopId;
    }
}
