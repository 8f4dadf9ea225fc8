/*
 * Builds cashier endpoint URLs by placing a path name between a fixed prefix and a version suffix,
 * e.g. "shortcutPay" becomes prefix + "shortcutPay" + "/v1".
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

class PFPayBaseApi {
    private static final String CASHIER_API_PREFIX = "https://f.paydesk.example/pay/api/cashier/";
    private static final String CASHIER_API_SUFFIX_VERSION = "/v1";

    PFPayBaseApi() {
    }

    public static String genCashierReqApi(String url) {
        return CASHIER_API_PREFIX + url + CASHIER_API_SUFFIX_VERSION;
    }
}
