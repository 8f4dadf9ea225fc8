/*
 * Click handler for the refund-detail button on one SKU row. When a refund listener is set, it
 * runs the same refund tracking hook and then passes its SKU to onRefundDetailClick.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.view.View;

import com.brivazo.base.data.SkuData;

class RefundDetailClickListener implements View.OnClickListener {

    final SkuData sku;

    final OrderDetailContentAdapter adapter;

    RefundDetailClickListener(OrderDetailContentAdapter adapter, SkuData sku) {
        this.adapter = adapter;
        this.sku = sku;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refundListener != null) {
            adapter.trackRefundClick();

            adapter.refundListener.onRefundDetailClick(sku);
        }
    }
}
