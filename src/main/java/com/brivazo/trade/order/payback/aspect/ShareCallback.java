/*
 * Receives BillApi's share-data answer for PayOrderClickListener. While the listener's fragment is
 * still attached, it passes the share result to the fragment's shareResult. Failures are ignored.
 */
package com.brivazo.trade.order.payback.aspect;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;

class ShareCallback extends ExtendableCallback {
    final PayOrderClickListener listener;

    ShareCallback(PayOrderClickListener payOrderClickListener) {
        this.listener = payOrderClickListener;
    }

    public void onShareResult(MGBaseData mgBaseData, MGTradeShareData.Result result) {
        if (this.listener.fragment.getActivity() != null) {
            this.listener.fragment.shareResult(result);
        }
    }

    @Override
    public void onSuccess(MGBaseData mgBaseData, Object obj) {
        // The payload is cast to MGTradeShareData.Result. A null payload passes through, and
        // shareResult then does nothing.
        onShareResult(mgBaseData, (MGTradeShareData.Result) obj);
    }

    @Override
    public void onFailure(int i, String str) {
    }
}
