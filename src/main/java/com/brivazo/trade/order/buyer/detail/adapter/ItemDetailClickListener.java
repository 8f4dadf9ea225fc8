/*
 * Click handler for a whole SKU row. It runs the adapter's item-click tracking hook, then passes
 * the detail URI that bindItemOrders built to the adapter's item click listener.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.view.View;

class ItemDetailClickListener implements View.OnClickListener {

    final String detailUri;

    final OrderDetailContentAdapter adapter;

    ItemDetailClickListener(OrderDetailContentAdapter adapter, String detailUri) {
        this.adapter = adapter;
        this.detailUri = detailUri;
    }

    @Override
    public void onClick(View v) {
        adapter.trackItemClick();

        adapter.itemClickListener.onItemDetailClick(detailUri);
    }
}
