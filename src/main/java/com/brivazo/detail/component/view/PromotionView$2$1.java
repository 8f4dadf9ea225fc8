/*
 * Button listener for the promotion alert dialog: OK only dismisses the dialog, and cancel does
 * nothing.
 */
package com.brivazo.detail.component.view;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.dialog.ConfirmDialog;

class PromotionView$2$1 implements ConfirmDialog.ConfirmDialogListener {
    final /* synthetic */ PromotionView$2 val$clickListener;

    PromotionView$2$1(PromotionView$2 clickListener) {
        val$clickListener = clickListener;
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onOKButtonClick(ConfirmDialog dialog) {
        dialog.dismiss();
    }

    /**
     * With an empty body, a cancel click triggers no action from this listener.
     */
    @Override
    public void onCancelButtonClick(ConfirmDialog dialog) {
    }
}
