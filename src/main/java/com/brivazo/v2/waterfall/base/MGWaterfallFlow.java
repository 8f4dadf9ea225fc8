/*
 * Waterfall list view that tells a listener the scroll offset when a touch begins. It declines to
 * intercept moves that are mostly sideways, so child views can take them. It always reports that
 * it can scroll vertically.
 */
package com.brivazo.v2.waterfall.base;

import android.content.Context;
import android.view.MotionEvent;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.galberen.GalbeRen;

/**
 * MGWaterfall shows waterfall items
 */

public class MGWaterfallFlow extends GalbeRen {

    // told the scroll offset when a touch starts
    public static interface ScrollListener {
        public void onScroll(int scrollY);
    }

    /**
     * Set on ACTION_DOWN by both touch methods and read by the move test in onInterceptTouchEvent.
     */
    private float downX;
    private float downY;
    private ScrollListener scrollListener = null;

    public MGWaterfallFlow(Context context) {
        super(context);
        // never runs, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                if (null != scrollListener) {
                    scrollListener.onScroll(getScrollY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mostly horizontal moves are left to the children
                float dx = e.getX();
                float dy = e.getY();
                // Ratio of sideways to vertical travel. For example, 10px across and 20px down
                // gives 0.5, so the gesture goes on to super. A move with no vertical travel but
                // some sideways travel gives infinity and returns false, while no travel at all
                // gives NaN, which fails the test.
                float div = Math.abs(downX - dx) / Math.abs(downY - dy);
                if (div > 0.58f) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns true for both directions, whatever the current position.
        return true;
    }


}
