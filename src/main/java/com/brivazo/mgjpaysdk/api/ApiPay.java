package com.brivazo.mgjpaysdk.api;

import android.content.Context;

import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;

/**
 * The Maibei credit calls of the older cashier desk's floating sheets: the member has read the new
 * protocols (MaibeiNewProtocolFloatingFragment) and opens the pre-granted credit
 * (MaibeiPreCreditFloatingFragment). The answer goes to the callback as it comes.
 */
public class ApiPay {
    private static final String MAIBEI_URL = "https://f.paysdk.example/maibei/api/";
    private static final ApiPay INSTANCE = new ApiPay();

    public static ApiPay instance(Context context) {
        return INSTANCE;
    }

    public int hasReadMaibeiProtocols(RawCallback callback) {
        return BaseApi.getInstance().post(MAIBEI_URL + "readProtocols", null, true, callback);
    }

    public static int openPayMaibeiPreCredit(RawCallback callback) {
        return BaseApi.getInstance().post(MAIBEI_URL + "openPreCredit", null, true, callback);
    }
}
