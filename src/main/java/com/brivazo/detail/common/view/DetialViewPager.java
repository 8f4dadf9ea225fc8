package com.brivazo.detail.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The detail's pager (the gallery and the tab pages). A touch that the pager can't handle (a
 * pointer index gone while pages change) is dropped instead of crashing the page.
 */
public class DetialViewPager extends ViewPager {

    public DetialViewPager(Context context) {
        super(context);
    }

    public DetialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
