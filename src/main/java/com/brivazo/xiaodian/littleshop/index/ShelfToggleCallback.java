/*
 * Handles the reply to the on-shelf request sent by ShelfToggleClickListener, reaching the
 * activity and both shelf buttons through that listener. Both outcomes clear the activity's
 * shelfInProgress flag so a later tap can send again. Success also shows a toast, swaps the
 * buttons, marks the index feed as changed and finishes the activity.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;
import android.widget.Toast;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;

final class ShelfToggleCallback implements UICallback<MGBaseData> {
    /**
     * The listener that sent the request; it supplies the activity and both buttons.
     */
    final ShelfToggleClickListener listener;

    ShelfToggleCallback(ShelfToggleClickListener listener) {
        this.listener = listener;
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> patchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onSuccess(MGBaseData data) {
        listener.activity.shelfInProgress = false;
        PinkToast.makeText(listener.activity, "上架成功!", Toast.LENGTH_SHORT).show();
        // The off-shelf button is shown and the on-shelf button hidden, the reverse of the
        // off-shelf success path.
        listener.offShelfButton.setVisibility(View.VISIBLE);
        listener.shelfButton.setVisibility(View.GONE);
        LittleShopIndexActivity.feedUpdated = true;
        LittleShopIndexActivity.feedUpdated = true;
        listener.activity.finish();
    }

    @Override
    public void onFailure(int code, String msg) {
        // On failure only the flag is reset, with no message.
        listener.activity.shelfInProgress = false;
    }
}
