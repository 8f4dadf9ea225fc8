package com.brivazo.mgjpaysdk.util;

import android.content.Context;
import android.widget.Toast;

import com.bellano.view.PinkToast;

/**
 * Shows the pay SDK's short toasts, from a string resource or a text.
 */
public class ToastHelper {
    private final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void showToast(int resId) {
        PinkToast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        PinkToast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String text) {
        showToast(text);
    }
}
