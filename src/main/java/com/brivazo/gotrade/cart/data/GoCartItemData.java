/*
 * Cart item data whose SKU list holds GoSkuData; the overridden SkuData getter and setter always
 * throw a RuntimeException, so callers must use getGoSkus and setGoSkus instead.
 */
package com.brivazo.gotrade.cart.data;

import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.SkuData;

import java.util.ArrayList;
import java.util.List;

public class GoCartItemData extends MGCartListData.MGCartItemData {

    private List<GoSkuData> skus;

    public List<GoSkuData> getGoSkus() {
        // Creates and keeps an empty list on first read, so the result is never null and items
        // added to it stay on this item.
        if (skus == null) {
            skus = new ArrayList<>();
        }
        return skus;
    }

    public void setGoSkus(List<GoSkuData> skus) {
        this.skus = skus;
    }

    @Override
    public List<SkuData> getSkus() {
        throw new RuntimeException("can't call this method, call getGoSkus instead!");
    }

    @Override
    public void setSkus(List<SkuData> skus) {
        throw new RuntimeException("can't call this method, call setGoSkus instead!");
    }
}
