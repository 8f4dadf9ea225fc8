package com.brivazo.mgjpaysdk.callback;

import com.brivazo.mgjpaysdk.pay.PayParams;

/**
 * Told once the pay flow of an order ends, with the order's pay params and how it ended.
 */
public interface PayFlowListener {
    void onPayResult(PayParams payParams, PayResult payResult);
}
