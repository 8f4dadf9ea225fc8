package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;

/**
 * What a screen does when a payment password is refused: showPasswordDialog gets the type (the
 * lock state) and message; unless a screen shows its own dialog, that goes on to onPwdFailed.
 */
public interface PwdDialog {
    default void showPasswordDialog(Context context, String type, String message) {
        onPwdFailed(context, type, message);
    }

    default void onPwdFailed(Context context, String pwd, String msg) {
    }
}
