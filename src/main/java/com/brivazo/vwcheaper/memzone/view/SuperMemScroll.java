/*
 * An AutoScrollCustomPager that exposes its inner item view as a ViewPager, so callers such as
 * SuperMemPart can set padding, margins and page listeners on it directly.
 */
package com.brivazo.vwcheaper.memzone.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.brivazo.uikit.autoscroll.viewpager.AutoScrollCustomPager;

public class SuperMemScroll extends AutoScrollCustomPager {
    public SuperMemScroll(Context context) {
        super(context);
    }

    public SuperMemScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperMemScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPager getContent() {
        return (ViewPager) getItemView();
    }
}
