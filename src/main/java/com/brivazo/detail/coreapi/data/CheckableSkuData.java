package com.brivazo.detail.coreapi.data;

import com.brivazo.base.data.SkuData;

/**
 * A SKU of the cart kept on the device, with its shop and the time it was added.
 */
public class CheckableSkuData {
    private boolean checked;
    private String addTime;
    private String shopId;
    private SkuData skuData;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public SkuData getSkuData() {
        return skuData;
    }

    public void setSkuData(SkuData skuData) {
        this.skuData = skuData;
    }
}
