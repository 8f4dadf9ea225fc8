/*
 * Supplies the address endpoint base for the inherited address calls and hands out one lazily
 * created shared instance through ins(), though the public constructor still allows others.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.api;

import com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi.BaseAddressApi;

/**
 * <p>描述:地址相关的接口</p>
 */
public class AddressApi extends BaseAddressApi {

    private static AddressApi mInstance;

    public AddressApi() {
    }

    public static AddressApi ins() {
        if (mInstance == null)
            mInstance = new AddressApi();
        return mInstance;
    }

    @Override
    protected String getAddressBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v1/address/";
    }
}
