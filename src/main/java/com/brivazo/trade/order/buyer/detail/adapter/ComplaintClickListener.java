/*
 * Click handler for the complaint button on one SKU row. When the adapter has a complaint
 * listener, it runs the adapter's complaint tracking hook first and then passes its SKU to
 * onComplaintClick.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.view.View;

import com.brivazo.base.data.SkuData;

class ComplaintClickListener implements View.OnClickListener {

    final SkuData sku;

    final OrderDetailContentAdapter adapter;

    ComplaintClickListener(OrderDetailContentAdapter adapter, SkuData sku) {
        this.adapter = adapter;
        this.sku = sku;
    }

    @Override
    public void onClick(View view) {
        if (adapter.complaintListener != null) {
            adapter.trackComplaintClick();

            adapter.complaintListener.onComplaintClick(sku);
        }
    }
}
