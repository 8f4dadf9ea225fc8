package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Stand-in for QQ wallet's open-pay SDK (a billing service): mobile QQ is never installed, no
 * pay request is sent, and a result intent is read as an unpaid PayResponse (retCode -1).
 */
public class OpenApiFactory {
    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            public boolean isMobileQQInstalled() {
                return false;
            }

            public boolean isMobileQQSupportApi(String api) {
                return false;
            }

            public boolean execApi(PayApi api) {
                return false;
            }

            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || listener == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = -1;
                response.retMsg = "stand-in: no payment taken";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
