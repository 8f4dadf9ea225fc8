/*
 * Binds the inherited order, rating, coupon/pay, cps and utility calls to concrete endpoints by
 * returning fixed URLs, each base ending in a slash so the base class can append an endpoint name
 * directly. ins() creates a shared instance on first call and reuses it afterwards.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.api;

import com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi.BaseOrderApi;

/**
 * <p>描述:订单相关的接口</p>
 */
public class OrderApi extends BaseOrderApi {

    private static OrderApi mInstance;

    public OrderApi() {
    }

    public static OrderApi ins() {
        if (mInstance == null)
            mInstance = new OrderApi();
        return mInstance;
    }

    @Override
    protected String getOrderBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v2/order/";
    }

    @Override
    protected String getRateBaseUrl() {
        return "https://www.shop-api.example/nmapi/rate/v3/rate/";
    }

    @Override
    protected String getCpsBaseUrl() {
        return "https://www.shop-api.example/nmapi/cps/v1/cps/";
    }

    @Override
    protected String getPayBaseUrl() {
        return "https://www.shop-api.example/nmapi/pay/v1/pay/";
    }

    @Override
    protected String getUtilBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v1/utils/";
    }

    /**
     * Unlike the other getters this is a full endpoint: the base class posts images to it as is,
     * appending nothing.
     */
    @Override
    protected String getUploadImageUrl() {
        return "https://www.shop-api.example/nmapi/goods/v8/item/uploadimage";
    }
}
