/*
 * Click listener for the detail info view that shares the current goods image through the
 * activity, passing a fixed source id.
 */
package com.brivazo.detail.component.activity;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    ShareClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareGoods(20160513);
    }
}
