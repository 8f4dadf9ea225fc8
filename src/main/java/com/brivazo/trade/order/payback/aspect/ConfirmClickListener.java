/*
 * Click handler that passes each tap straight to the openOrderPage method of the host callback,
 * which the fragment keeps in paymentCallback.
 */
package com.brivazo.trade.order.payback.aspect;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final PaymentBackWaterfallFragment fragment;

    ConfirmClickListener(PaymentBackWaterfallFragment paymentBackWaterfallFragment) {
        this.fragment = paymentBackWaterfallFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.paymentCallback.openOrderPage();
    }
}
