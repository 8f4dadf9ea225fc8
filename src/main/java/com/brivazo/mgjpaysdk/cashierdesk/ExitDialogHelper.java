/*
 * Shows the dialog that asks whether to stay on the cashier desk or leave it. The desk sets the
 * two click listeners once and may later set the exit banner with its own listener. show then uses
 * the picture dialog when the banner, its content and the banner listener are all set. Otherwise
 * it shows a plain message dialog whose continue and leave buttons pass taps on to the two
 * listeners.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.app.Activity;
import android.view.View;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpaysdk.dialog.ImageDialog;
import com.brivazo.mgjpaysdk.dialog.DialogListener;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;

/**
 * Asks before the user leaves the cashier desk: go on paying (confirm) or give up (cancel). When
 * the desk's checkout gives pictures for it, the picture dialog asks and its listener takes the
 * two answers.
 */
public class ExitDialogHelper {
    private final Activity activity;
    /**
     * May be null; the message dialog's buttons check before calling, so show also works before
     * setListeners.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private CheckoutDataV4.ExitBanner banner;
    /**
     * Takes the picture dialog's answers; the confirm and cancel listeners are not used on that
     * path.
     */
    private DialogListener bannerListener;

    public ExitDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListeners(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public void setBanner(CheckoutDataV4.ExitBanner banner, DialogListener listener) {
        this.banner = banner;
        this.bannerListener = listener;
    }

    public void show() {
        // All three must be set: a banner without content, for example one with only button
        // pictures, falls back to the text dialog.
        if (banner != null && banner.content != null && bannerListener != null) {
            showBanner();
            return;
        }
        new MessageDialog.Builder(activity)
                .setTitleRes(R.string.paysdk_exit_dialog_title)
                .setPositiveButton(R.string.paysdk_exit_dialog_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setNegativeButton(R.string.paysdk_exit_dialog_leave, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .create()
                .show();
    }

    private void showBanner() {
        ImageDialog.ImageDialogBuilder builder = new ImageDialog.ImageDialogBuilder(activity)
                .setThirdImageUrl(banner.content.img)
                .setDialogImgWidth(banner.content.w)
                .setDialogImgHeight(banner.content.h);
        // A missing button picture is skipped, leaving that builder slot at its default.
        if (banner.continueButton != null) {
            builder.setFirstImageUrl(banner.continueButton.img)
                    .setFirstImageWidth(banner.continueButton.w)
                    .setFirstImageHeight(banner.continueButton.h);
        }
        if (banner.leaveButton != null) {
            builder.setSecondImageUrl(banner.leaveButton.img)
                    .setSecondImageWidth(banner.leaveButton.w)
                    .setSecondImageHeight(banner.leaveButton.h);
        }
        // Passes the banner's swap flag on to the builder; nothing else depends on it.
        if (banner.buttonInverse) {
            builder.setButtonInverse();
        }
        ImageDialog dialog = builder.build();
        dialog.setListener(bannerListener);
        dialog.show();
    }
}
