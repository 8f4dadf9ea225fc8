/*
 * Result event for an amount request, carrying the success flag, error message and amount payload
 * that the manager posts.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.PayOrderInstallmentAmount;
import com.brivazo.mgjpfbasesdk.event.ResultEvent;

public class PayOrderInstallmentAmountEvent extends ResultEvent<PayOrderInstallmentAmount> {
    public PayOrderInstallmentAmountEvent(boolean success, String errorMessage, PayOrderInstallmentAmount data) {
        super(success, errorMessage, data);
    }
}
