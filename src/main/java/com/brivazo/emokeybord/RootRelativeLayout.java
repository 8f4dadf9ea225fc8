/*
 * A RelativeLayout that forwards each size change, with new and old width and height, to one
 * listener. A screen can tell the keyboard opening (h below oldh) from closing (h above oldh).
 */
package com.brivazo.emokeybord;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's root layout that reports its size changes (the soft keyboard opening or closing).
 */
public class RootRelativeLayout extends RelativeLayout {
    private OnResizeListener listener;

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    public RootRelativeLayout(Context context) {
        super(context);
    }

    public RootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the previous one, and null stops the reports.
     */
    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the layout's own size handling is done before the listener
        // reacts.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onResize(w, h, oldw, oldh);
        }
    }
}
