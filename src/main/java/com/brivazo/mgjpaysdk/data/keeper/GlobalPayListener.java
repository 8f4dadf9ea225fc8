package com.brivazo.mgjpaysdk.data.keeper;

import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.pay.PayParams;

/**
 * Holds the listener of the cashier desk that is open; it lives as long as the process, so a desk
 * restored after the process was recreated finds none.
 */
public class GlobalPayListener {
    private static PayFlowListener onPayListener;

    public static void setOnPayListener(PayFlowListener listener) {
        onPayListener = listener;
    }

    public static void invokeOnPayListener(PayParams payParams, PayResult result) {
        if (onPayListener != null) {
            onPayListener.onPayResult(payParams, result);
        }
    }

    public static boolean isActRecreated() {
        return onPayListener == null;
    }
}
