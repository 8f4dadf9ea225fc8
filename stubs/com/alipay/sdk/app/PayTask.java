package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's pay SDK (PayTask): a billing service, so it takes no payment and answers
 * every order as cancelled by the user ("6001"). Only a test may set another status by code.
 */
public class PayTask {
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={stand-in: no payment taken};result={}";
    }
}
