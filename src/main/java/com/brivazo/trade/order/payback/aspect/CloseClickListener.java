/*
 * Click handler for the close button. If the fragment is still attached, it reports an event and
 * asks the host callback to query the pay result with page closing on. It then finishes the
 * activity.
 */
package com.brivazo.trade.order.payback.aspect;

import android.view.View;

import com.brivazo.utils.MGVegetaGlass;

class CloseClickListener implements View.OnClickListener {
    final PaymentBackWaterfallFragment fragment;

    CloseClickListener(PaymentBackWaterfallFragment paymentBackWaterfallFragment) {
        this.fragment = paymentBackWaterfallFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.getActivity() != null) {
            MGVegetaGlass.instance().event("0x18000002");
            this.fragment.paymentCallback.queryPayResult(null, true);
            this.fragment.getActivity().finish();
        }
    }
}
