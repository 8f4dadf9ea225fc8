/*
 * Adds nothing to ViewPager: both constructors pass their arguments straight through, and the
 * two-argument one is what layout inflation calls.
 */
package com.brivazo.tradecomponent.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the order list tabs.
 */
public class IndexViewPager extends ViewPager {

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
