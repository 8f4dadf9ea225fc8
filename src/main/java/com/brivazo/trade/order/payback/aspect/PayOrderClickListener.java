/*
 * Click handler for the entry icon. It reports an event, then asks BillApi for share data keyed by
 * the host MGPaymentBackAct's escaped pay order id. The answer comes back in a ShareCallback that
 * holds this listener.
 */
package com.brivazo.trade.order.payback.aspect;

import android.view.View;

import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.trade.order.payback.activity.MGPaymentBackAct;
import com.brivazo.utils.MGVegetaGlass;

class PayOrderClickListener implements View.OnClickListener {
    final PaymentBackWaterfallFragment fragment;

    PayOrderClickListener(PaymentBackWaterfallFragment paymentBackWaterfallFragment) {
        this.fragment = paymentBackWaterfallFragment;
    }

    @Override
    public void onClick(View view) {
        MGVegetaGlass.instance().event("18007");
        // The host activity is cast to MGPaymentBackAct without a check, so another host type
        // fails here.
        BillApi.getInstance().getShareData("2", ((MGPaymentBackAct) this.fragment.getActivity()).getPayOrderIdEsc(), new ShareCallback(this));
    }
}
