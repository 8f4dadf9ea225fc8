/*
 * Copies a shop order's id to the clipboard when the order info block is tapped, then shows a
 * short toast built from the order_id_copy_hint string. It reaches the clipboard service through
 * the adapter's activity, so that activity must still be usable when the tap arrives. The id is
 * turned into text by string concatenation before it is copied.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ShopOrderData;
import com.brivazo.trade.R;

class OrderIdCopyListener implements View.OnClickListener {

    final ShopOrderData shopOrder;
    final OrderDetailContentAdapter adapter;

    OrderIdCopyListener(OrderDetailContentAdapter adapter, ShopOrderData shopOrder) {
        this.adapter = adapter;
        this.shopOrder = shopOrder;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) adapter.mAct.getSystemService(Context.CLIPBOARD_SERVICE);
        String orderId = shopOrder.shopOrderId + "";
        if (!TextUtils.isEmpty(orderId)) {
            clipboard.setText(orderId);
            PinkToast.makeText(adapter.mAct, R.string.order_id_copy_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
