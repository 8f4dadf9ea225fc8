/*
 * Click listener set on the tags section; it asks the activity to open its goods tags popup.
 */
package com.brivazo.detail.component.activity;

import android.view.View;

class TagsClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    TagsClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTagsWindow();
    }
}
