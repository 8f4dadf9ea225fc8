/*
 * Gives the base collect-buy API its collected-shops endpoint; the field is non-final, so
 * reassigning it changes getCollectBuyUrl's result.
 */
package com.brivazo.xiaodian.shopsdk4vwcheaper.requestapi;

import com.brivazo.xiaodian.sdk.config.builder.ShopCollectBuyBaseApi;

public class ShopCollectBuyApiImpl extends ShopCollectBuyBaseApi {

    public static String SHOP_COLLECTED_URL = "http://www.shopapi.example/nmapi/shop/v1/moshop/collected";

    @Override
    protected String getCollectBuyUrl() {
        return SHOP_COLLECTED_URL;
    }
}
