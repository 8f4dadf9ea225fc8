/*
 * Makes a ViewPager whose paging can be switched off. While swipeable is false it neither
 * intercepts nor consumes touches, so they stay with its children and parent.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * {@link com.brivazo.detail.component.view.ToggleableViewPager} A toggleable ViewPager
 */
public class ToggleableViewPager extends ViewPager {

    /**
     * Starts true, so a new pager pages normally until setSwipeable(false) is called.
     */
    private boolean swipeable = true;

    public ToggleableViewPager(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public ToggleableViewPager(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits: when swipeable is false, super is never called and false is returned.
        return this.swipeable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.swipeable && super.onInterceptTouchEvent(event);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

}
