package com.brivazo.mgjpfbasesdk.pwd;

import android.content.Context;

/**
 * Tells the user that a payment password was refused: type (the lock state) and message.
 */
public interface PwdDialog {
    void showPasswordDialog(Context context, String type, String message);
}
