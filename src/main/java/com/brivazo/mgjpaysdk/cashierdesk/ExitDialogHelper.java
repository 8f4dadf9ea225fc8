package com.brivazo.mgjpaysdk.cashierdesk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.dialog.DialogListener;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfcommon.data.ImageInfo;

/**
 * Asks before the user leaves the cashier desk: go on paying (confirm) or give up (cancel). When
 * the desk's checkout gives a banner for it, its listener takes the two answers.
 */
public class ExitDialogHelper {
    private final Activity activity;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private ImageInfo banner;
    private DialogListener bannerListener;

    public ExitDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListeners(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public void setBanner(ImageInfo banner, DialogListener listener) {
        this.banner = banner;
        this.bannerListener = listener;
    }

    public void show() {
        final Dialog[] dialog = new Dialog[1];
        final boolean useBanner = banner != null && bannerListener != null;
        dialog[0] = new MessageDialog.Builder(activity)
                .setTitleRes(R.string.paysdk_exit_dialog_title)
                .setPositiveButton(R.string.paysdk_exit_dialog_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (useBanner) {
                            bannerListener.onPositiveClick(dialog[0]);
                        } else if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setNegativeButton(R.string.paysdk_exit_dialog_leave, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (useBanner) {
                            bannerListener.onNegativeClick(dialog[0]);
                        } else if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .create();
        dialog[0].show();
    }
}
