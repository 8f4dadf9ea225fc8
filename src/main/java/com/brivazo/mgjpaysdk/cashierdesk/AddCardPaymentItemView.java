/*
 * Shows the payment row used for adding a card; it keeps the base PaymentItemView binding but
 * hides the selection icon after each bind.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.content.Context;

import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;

public class AddCardPaymentItemView extends PaymentItemView {

    public AddCardPaymentItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(CheckoutDataV4.PaymentItem data) {
        super.bindItem(data);
        ViewUtil.hide(selectIcon);
    }
}
