package com.brivazo.mgjpaysdk.cashierdesk;

import android.view.View;

import com.brivazo.mgjpaysdk.data.CheckoutDataV4;

/**
 * An installment row's plan line was tapped: the desk loads the plans of its payment.
 */
public class InstallmentClickEvent {
    public final View view;
    public final CheckoutDataV4.PaymentItem paymentItem;

    public InstallmentClickEvent(View view, CheckoutDataV4.PaymentItem paymentItem) {
        this.view = view;
        this.paymentItem = paymentItem;
    }
}
