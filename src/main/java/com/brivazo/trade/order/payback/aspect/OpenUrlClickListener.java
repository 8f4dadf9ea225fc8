/*
 * Click handler that holds one fixed link. On each tap it opens that link through MG2Uri from the
 * fragment's activity, then finishes that activity.
 */
package com.brivazo.trade.order.payback.aspect;

import android.view.View;

import com.bellano.util.MG2Uri;

class OpenUrlClickListener implements View.OnClickListener {
    final PaymentBackWaterfallFragment fragment;
    final String url;

    OpenUrlClickListener(PaymentBackWaterfallFragment paymentBackWaterfallFragment, String str) {
        this.fragment = paymentBackWaterfallFragment;
        this.url = str;
    }

    @Override
    public void onClick(View view) {
        MG2Uri.toUriAct(this.fragment.getActivity(), this.url);
        this.fragment.getActivity().finish();
    }
}
