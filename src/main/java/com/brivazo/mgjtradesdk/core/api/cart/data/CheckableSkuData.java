/*
 * One cart sku for the list view: the SkuData it wraps, its shop id, the time it was added and its
 * check mark, each read and written through a getter and setter.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

import com.brivazo.base.data.SkuData;

/**
 * A sku of the cart as the list shows it, with its check mark.
 */
public class CheckableSkuData {
    /**
     * Public and also reached through isChecked and setChecked; both paths touch the same flag.
     */
    public boolean mChecked;
    private String shopId;
    private String addTime;
    private SkuData skuData;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public SkuData getSkuData() {
        return skuData;
    }

    public void setSkuData(SkuData skuData) {
        this.skuData = skuData;
    }
}
