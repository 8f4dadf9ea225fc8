/*
 * Forms a cashier API URL by joining a fixed base, the API name and a version suffix. For example,
 * "pay" gives the base followed by "pay/v1".
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import com.brivazo.hotpatch.BreakPreverified;

class CashierUrlBuilder {
    private static final String BASE_URL = "https://pay.shop.example/pay/api/cashier/";
    private static final String VERSION_SUFFIX = "/v1";

    CashierUrlBuilder() {
        // Never runs; the BreakPreverified reference is there for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static String buildUrl(String apiName) {
        return BASE_URL + apiName + VERSION_SUFFIX;
    }
}
