package com.brivazo.mgjpaysdk.data;

import java.util.List;

/**
 * What the desk offers after a payment failed: the payments recommended instead, in order.
 */
public class PaymentFailureResult {
    public List<PaymentInfo> recommendedPayments;

    public static class PaymentInfo {
        public String index;
        public String payType;
        public String desc;
    }
}
