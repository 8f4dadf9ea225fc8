/*
 * Builds a toast around its own TextView, styles it once in the constructor, and sends setText to
 * that view. makeText creates, fills and times a toast in one call. show also registers the toast
 * with MGPinkToastManager, so it can later be cancelled along with all the others.
 */
package com.bellano.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toast: white text on a pink plate (or the background that setToastBg names), shown in
 * the middle of the screen.
 */
public class PinkToast extends Toast {

    /**
     * A drawable resource id. Any value of 0 or less keeps the built-in colour. It is read only
     * when a toast is built, so changing it does not restyle existing toasts.
     */
    private static int sToastBg = 0;

    private final TextView mText;

    public PinkToast(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12dp in pixels; for example, at density 2.0 pad is 24, which gives 24px at the sides and
        // 12px at the top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad / 2, pad, pad / 2);
        if (sToastBg > 0) {
            mText.setBackgroundResource(sToastBg);
        } else {
            mText.setBackgroundColor(0xE6FF5577);
        }
        setView(mText);
        setGravity(Gravity.CENTER, 0, 0);
    }

    public static PinkToast makeText(Context context, CharSequence text, int duration) {
        PinkToast toast = new PinkToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static PinkToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static void setToastBg(int drawable) {
        sToastBg = drawable;
    }

    @Override
    public void setText(CharSequence s) {
        // Overridden because the base Toast's setText expects a view made by Toast.makeText and
        // fails on a custom view.
        mText.setText(s);
    }

    @Override
    public void show() {
        super.show();
        MGPinkToastManager.getInstance().add(this);
    }

    public boolean isShowing() {
        // True only while the view is attached and visible on screen.
        View view = getView();
        return view != null && view.isShown();
    }
}
