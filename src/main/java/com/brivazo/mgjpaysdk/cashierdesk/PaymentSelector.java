package com.brivazo.mgjpaysdk.cashierdesk;

import com.brivazo.mgjpaysdk.data.CheckoutDataV4;

/**
 * A list of the desk's payments that one is chosen from.
 */
public interface PaymentSelector {
    CheckoutDataV4.PaymentItem getSelectedPayment();

    void updateFolding();
}
