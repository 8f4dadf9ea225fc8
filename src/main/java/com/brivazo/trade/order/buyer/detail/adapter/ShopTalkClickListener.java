/*
 * Opens a chat with the shop when the talk button is tapped, passing a talk URI built from the app
 * scheme and shop id to MG2Uri.toUriAct.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.text.TextUtils;
import android.view.View;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;

class ShopTalkClickListener implements View.OnClickListener {

    final String shopId;
    final OrderDetailContentAdapter adapter;

    ShopTalkClickListener(OrderDetailContentAdapter adapter, String shopId) {
        this.adapter = adapter;
        this.shopId = shopId;
    }

    @Override
    public void onClick(View view) {
        // Tracking runs before the checks below, so it also happens when the shop id is empty or
        // the activity is null.
        adapter.trackTalkClick();

        if (!TextUtils.isEmpty(shopId) && adapter.mAct != null) {
            String uri = MGApp.sApp.getAppScheme() + "://talk?&shopid=" + shopId;
            MG2Uri.toUriAct(adapter.mAct, uri);
        }
    }
}
