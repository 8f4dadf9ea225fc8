package com.brivazo.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's view pager, as the picture viewers lay it out.
 */
public class MGViewPager extends ViewPager {
    public MGViewPager(Context context) {
        super(context);
    }

    public MGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
