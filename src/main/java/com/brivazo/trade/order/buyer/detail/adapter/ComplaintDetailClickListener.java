/*
 * Click handler for the complaint-detail button on one SKU row. It forwards its SKU to the
 * adapter's onComplaintDetailClick and does nothing while no complaint listener is set.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.view.View;

import com.brivazo.base.data.SkuData;

class ComplaintDetailClickListener implements View.OnClickListener {

    final SkuData sku;

    final OrderDetailContentAdapter adapter;

    ComplaintDetailClickListener(OrderDetailContentAdapter adapter, SkuData sku) {
        this.adapter = adapter;
        this.sku = sku;
    }

    @Override
    public void onClick(View view) {
        if (adapter.complaintListener != null) {
            adapter.complaintListener.onComplaintDetailClick(sku);
        }
    }
}
