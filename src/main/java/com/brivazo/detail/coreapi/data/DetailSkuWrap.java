package com.brivazo.detail.coreapi.data;

/**
 * The answer of the SKU request: the goods' SKUs and whether it is on pre-sale (one a buyer).
 */
public class DetailSkuWrap {
    public boolean isPreSale;
    private DetailSkuData data;

    public DetailSkuData getData() {
        return data;
    }
}
