package com.brivazo.mgjtradesdk.core.api.cart.api;

import com.brivazo.mgjtradesdk.core.api.cart.baseApi.BaseCartApi;

public class CartApi extends BaseCartApi {
    private static CartApi mInstance;
    public static CartApi ins() {
        if (null == mInstance) {
            mInstance = new CartApi();
        }
        return mInstance;
    }

    @Override
    protected String getCartBaseUrl() {
        return "http://www.brivazo.com/nmapi/trade/v2/cart/";
    }

    @Override
    protected String getShopBaseUrl(){
        return "http://www.brivazo.com/nmapi/shop/v5/moshop/";
    }
}
