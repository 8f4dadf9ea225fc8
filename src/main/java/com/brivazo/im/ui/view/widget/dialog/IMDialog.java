/*
 * Dialog subclass whose setView sets the content view and returns the same dialog so calls can
 * chain. The protected one-argument constructor applies R.style.MGDialogTheme, and the public one
 * takes any theme.
 */
package com.brivazo.im.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brivazo.im.R;

@SuppressWarnings("deprecation")
public class IMDialog extends Dialog {
    public IMDialog(Context context, int theme) {
        super(context, theme);
    }
    protected IMDialog(Context context) {
        super(context, R.style.MGDialogTheme);
    }
    
    protected IMDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public IMDialog setView(View view) {
    	this.setContentView(view);
    	return this;
    }
    
    
}
