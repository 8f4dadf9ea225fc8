/*
 * Lets another object follow a ScrollView's scrolling. Each scroll change first runs the normal
 * ScrollView handling, then goes to the one listener set, if any.
 */
package com.brivazo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brivazo.base.callback.ScrollViewListener;

/**
 * A ScrollView that passes its scroll changes on to a {@link ScrollViewListener}.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Without a listener, scroll changes are not passed on. A later setter call replaces the
        // earlier listener.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
