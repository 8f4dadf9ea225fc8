/*
 * Shows a ProgressBar centred in a FrameLayout and serves IProgressBar through the view's own
 * visibility: shown is VISIBLE, hidden is GONE. Touch blocking is set on the parent view when
 * there is one.
 */
package com.brivazo.uikit.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's loading indicator: a spinner in the middle, shown and hidden with the view.
 */
public class MGProgressbar extends FrameLayout implements IProgressBar {

    public MGProgressbar(Context context) {
        this(context, null);
    }

    public MGProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void showProgress() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // Hiding also clears the click flag, so the hidden indicator's container stops taking
        // touches.
        setVisibility(View.GONE);
        setProgressClickable(false);
    }

    @Override
    public boolean isProgressShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setProgressClickable(boolean clickable) {
        // The parent is made clickable when it is a View, so the whole area around the spinner
        // takes touches; with no parent, the bar itself is used.
        View cover = getParent() instanceof View ? (View) getParent() : this;
        cover.setClickable(clickable);
    }

    @Override
    public void setProgressMargin(int left, int top, int right, int bottom) {
        // Margins apply only when the layout params support them; otherwise the call does nothing.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
            requestLayout();
        }
    }
}
