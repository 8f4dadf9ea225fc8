/*
 * Click handler that opens the link configured under payback_success_activity in the init config.
 * When that entry is null or empty, it falls back to the app's index link, INDEX_URL.
 */
package com.brivazo.trade.order.payback.aspect;

import android.text.TextUtils;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.base.utils.init.MGInitConfig;

class SuccessClickListener implements View.OnClickListener {
    final PaymentBackWaterfallFragment fragment;

    SuccessClickListener(PaymentBackWaterfallFragment paymentBackWaterfallFragment) {
        this.fragment = paymentBackWaterfallFragment;
    }

    @Override
    public void onClick(View view) {
        String str = MGInitConfig.getInstance().getMtCfg().get("payback_success_activity");
        if (TextUtils.isEmpty(str)) {
            MG2Uri.toUriAct(this.fragment.getActivity(), PaymentBackWaterfallFragment.INDEX_URL);
        } else {
            MG2Uri.toUriAct(this.fragment.getActivity(), str);
        }
    }
}
