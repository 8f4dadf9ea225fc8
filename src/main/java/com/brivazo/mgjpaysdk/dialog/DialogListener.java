/*
 * Callbacks an ImageDialog fires, passing itself, when either button is tapped.
 */
package com.brivazo.mgjpaysdk.dialog;

import android.app.Dialog;

public interface DialogListener {
    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);
}
