package com.brivazo.mgjpaysdk.helper;

import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.util.PayStatistics;

/**
 * Times the cashier desk's page: the checkout request, then its rendering, and reports both for
 * the page's url once rendering ends; and reports each pay result that the SDK dispatches.
 */
public class PayResultHelper {
    private String pageUrl;
    private long requestStart;
    private long requestTime;
    private long renderStart;

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void onRequestStart() {
        requestStart = System.currentTimeMillis();
    }

    public void onRequestEnd() {
        renderStart = System.currentTimeMillis();
        requestTime = renderStart - requestStart;
    }

    public void onRenderEnd() {
        PayStatistics.eventWithValue("paysdk_page_performance", pageUrl,
                requestTime + "," + (System.currentTimeMillis() - renderStart));
    }

    public void handleResult(PayParams payParams, PayResult result) {
        PayStatistics.eventWithValue("paysdk_pay_result", "state", result.state.name());
    }
}
