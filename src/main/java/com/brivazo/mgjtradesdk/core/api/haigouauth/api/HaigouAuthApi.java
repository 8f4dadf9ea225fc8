/*
 * Supplies BaseHaigouAuthApi with the base url of the customs identity check's calls, through one
 * instance that ins creates on first use and then reuses.
 */
package com.brivazo.mgjtradesdk.core.api.haigouauth.api;

import com.brivazo.mgjtradesdk.core.api.haigouauth.baseApi.BaseHaigouAuthApi;

/**
 * The customs identity check of abroad orders.
 */
public class HaigouAuthApi extends BaseHaigouAuthApi {

    private static HaigouAuthApi mInstance;

    public static HaigouAuthApi ins() {
        if (mInstance == null) {
            mInstance = new HaigouAuthApi();
        }
        return mInstance;
    }

    @Override
    protected String getAuthBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v1/haigou/";
    }
}
