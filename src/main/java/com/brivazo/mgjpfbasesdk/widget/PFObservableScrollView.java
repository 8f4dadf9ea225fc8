/*
 * Passes every scroll position change to a single optional ScrollListener, after the base
 * ScrollView has handled it. Setting a new listener replaces the old one, and null stops the
 * callbacks.
 */
package com.brivazo.mgjpfbasesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brivazo.hotpatch.BreakPreverified;

public class PFObservableScrollView extends ScrollView {
    private ScrollListener mListener;

    public PFObservableScrollView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public PFObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PFObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mListener != null) {
            // Both the new and the old x and y offsets are forwarded, along with this view.
            mListener.onScrolled(this, l, t, oldl, oldt);
        }
    }
}
