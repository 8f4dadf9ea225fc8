/*
 * Provides the order API as one shared instance, created lazily, and overrides the rate base URL
 * with a fixed absolute address.
 */
package com.brivazo.gotrade.order.buyer.api;

import com.brivazo.mgjtradesdk.core.api.order.buyer.api.OrderApi;

public class GoOrderApi extends OrderApi {
    private static GoOrderApi mInstance;

    public static GoOrderApi ins() {
        if (mInstance == null) {
            mInstance = new GoOrderApi();
        }
        return mInstance;
    }

    @Override
    protected String getRateBaseUrl() {
        return "https://www.brivazo.com/nmapi/rate/v1/rate/";
    }
}
