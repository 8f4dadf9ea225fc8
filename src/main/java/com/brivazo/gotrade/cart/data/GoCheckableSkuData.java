/*
 * Checkable SKU wrapper that holds a GoSkuData; the overridden SkuData getter and setter always
 * throw a RuntimeException, so getGoSkuData and setGoSkuData must be used.
 */
package com.brivazo.gotrade.cart.data;

import com.brivazo.base.data.SkuData;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckableSkuData;

public class GoCheckableSkuData extends CheckableSkuData {

    private GoSkuData mSkuData;

    public GoSkuData getGoSkuData() {
        // Returns a new blank GoSkuData on first read, kept for later calls, rather than null.
        if (mSkuData == null) {
            mSkuData = new GoSkuData();
        }
        return mSkuData;
    }

    public void setGoSkuData(GoSkuData skuData) {
        mSkuData = skuData;
    }

    @Override
    public SkuData getSkuData() {
        throw new RuntimeException("can't call this method, call getGoSkuData instead!");
    }

    @Override
    public void setSkuData(SkuData skuData) {
        throw new RuntimeException("can't call this method, call setGoSkuData instead!");
    }
}
