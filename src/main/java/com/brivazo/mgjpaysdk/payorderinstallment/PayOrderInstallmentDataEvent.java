/*
 * Result event the manager posts when an installment-list fetch completes, whether it succeeds or
 * fails, with its message and payload.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.PayOrderInstallmentData;
import com.brivazo.mgjpfbasesdk.event.ResultEvent;

public class PayOrderInstallmentDataEvent extends ResultEvent<PayOrderInstallmentData> {
    public PayOrderInstallmentDataEvent(boolean success, String errorMessage, PayOrderInstallmentData data) {
        super(success, errorMessage, data);
    }
}
