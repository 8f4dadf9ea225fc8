/*
 * Shows an InputVerifyError either as a short message through an ErrorListener or as a
 * non-cancelable MessageDialog whose two buttons take their labels from the error's detail. Both
 * paths ignore errors with a null or empty message, and showDialog then returns null.
 */
package com.brivazo.mgjpfbasesdk.nativeerror.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;
import com.brivazo.mgjpfcommon.util.ErrorListener;

public class InputVerifyErrorDisplayer {
    private ErrorListener mIToaster;
    public InputVerifyErrorDisplayer(ErrorListener aIToaster) {
        mIToaster = aIToaster;
    }

    public void toast(InputVerifyError error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage()))
            mIToaster.showError(error.getMessage());
    }

    public MessageDialog showDialog(Context context, InputVerifyError error) {
        return showDialog(context, error, null, null);
    }

    /**
     * When the message is non-empty, getDetail() must return a detail holding the two button
     * labels.
     */
    public MessageDialog showDialog(Context context, InputVerifyError error,
                                    final View.OnClickListener leftButtonListener, final View.OnClickListener rightButtonListener) {
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
            return null;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setMessage(error.getMessage());
        View.OnClickListener excuse = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // A null listener becomes the no-op excuse listener, so both buttons are always set,
        // including through the two-argument overload.
        final View.OnClickListener button1listener = leftButtonListener == null ? excuse: leftButtonListener;
        builder.setNegativeButton(error.getDetail().leftButton, button1listener);
        final View.OnClickListener button2listener = rightButtonListener == null ? excuse: rightButtonListener;
        builder.setPositiveButton(error.getDetail().rightButton, button2listener);
        // Makes the dialog non-cancelable, so the user responds through its buttons.
        builder.setCancelable(false);
        MessageDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
