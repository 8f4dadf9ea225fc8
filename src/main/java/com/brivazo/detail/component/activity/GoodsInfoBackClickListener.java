/*
 * Back-button listener for GoodsInfoActivity: any click finishes the activity it was given.
 */
package com.brivazo.detail.component.activity;

import android.view.View;

class GoodsInfoBackClickListener implements View.OnClickListener {
    final GoodsInfoActivity activity;

    GoodsInfoBackClickListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
