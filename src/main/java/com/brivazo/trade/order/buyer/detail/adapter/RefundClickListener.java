/*
 * Click handler for the refund button on one SKU row. When the adapter has a refund listener, it
 * runs the adapter's refund tracking hook first and then passes its SKU to onRefundClick.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.view.View;

import com.brivazo.base.data.SkuData;

class RefundClickListener implements View.OnClickListener {

    final SkuData sku;

    final OrderDetailContentAdapter adapter;

    RefundClickListener(OrderDetailContentAdapter adapter, SkuData sku) {
        this.adapter = adapter;
        this.sku = sku;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refundListener != null) {
            adapter.trackRefundClick();

            adapter.refundListener.onRefundClick(sku);
        }
    }
}
