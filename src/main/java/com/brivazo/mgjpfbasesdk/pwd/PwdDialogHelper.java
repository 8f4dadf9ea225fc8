/*
 * Shows a non-cancelable error dialog after a wrong payment password, with the bindId appended to
 * the message in parentheses. The retry button always uses lockedListener. The second button
 * depends on CheckPasswordResult.isPwdLocked: a recoloured cancel with no listener when locked,
 * otherwise a forget-password button wired to unlockedListener.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;
import android.view.View;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.data.CheckPasswordResult;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;

/**
 * 密码错误提示dialog帮助类
 *
 */
public class PwdDialogHelper implements PwdDialog {

    private View.OnClickListener unlockedListener;
    private View.OnClickListener lockedListener;

    public PwdDialogHelper() {
        // Both listeners start null until they are set through the setters.
        this(null, null);
    }

    public PwdDialogHelper(View.OnClickListener unlockedListener, View.OnClickListener lockedListener) {
        this.unlockedListener = unlockedListener;
        this.lockedListener = lockedListener;
    }

    public void setUnlockedListener(View.OnClickListener unlockedListener) {
        this.unlockedListener = unlockedListener;
    }

    public void setLockedListener(View.OnClickListener lockedListener) {
        this.lockedListener = lockedListener;
    }

    @Override
    public void showPasswordDialog(Context context, String bindId, String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(context)
                .setMessage(message + " (" + bindId + ")")
                .setPositiveButton(R.string.retry, lockedListener)
                .setCancelable(false);
        // A locked id gets a plain cancel button, so the forget-password path is offered only when
        // the password is not locked.
        if (CheckPasswordResult.isPwdLocked(bindId)) {
            builder.setNegativeButton(R.string.cancel, null);
            builder.setNegativeTextColor(context.getResources().getColor(R.color.pf_card2_bottom_color_binding_card));
        } else {
            builder.setNegativeButton(R.string.pf_forget_password, unlockedListener);
        }
        builder.create().show();
    }
}
