/*
 * Auto-scrolling pager whose pages are views supplied by a CustomPagerViewFactory; only the page
 * count is kept here. setData rebuilds the adapter for the new count, and the adapter asks the
 * factory for each real index as pages are built.
 */
package com.brivazo.uikit.autoscroll.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.uikit.autoscroll.viewpager.adapter.AutoScrollViewAdapter;

/**
 * 一个自定义viewpager,需要调用 {@link AutoScrollCustomPager#setFactory(CustomPagerViewFactory)}
 * 方法来设置具体显示实现,
 * 主要调用接口 {@link CustomPagerViewFactory#createView(ViewGroup, int)}
 */

public class AutoScrollCustomPager extends AutoScrollViewPager{
    /**
     * Real page count; getRealCount reads negative values as 0.
     */
    private int mCount;
    private CustomPagerViewFactory factory;

    public AutoScrollCustomPager(Context context) {
        super(context);
    }

    public AutoScrollCustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollCustomPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(int count) {
        // Skipped only when both the new and the current count are 0 or less. A 0 after a non-zero
        // count installs a null adapter and clears the pager.
        if(count > 0 || mCount > 0) {
            this.mCount = count;

            // Fill is needed once the count exceeds the offscreen limit on both sides plus the
            // current page, so with limit 1 it applies from 4 pages up.
            boolean needsFill = getRealCount()>(((ViewPager)getItemView()).getOffscreenPageLimit() * 2 + 1);
            PagerAdapter adapter = getRealCount()<=0 ? null :
                    new CustomPagerAdapter(getRealCount(), loopEnabled, needsFill);
            super.setAdapter(adapter);
            notifyDataSetChanged();
        }
    }

    public void setFactory(CustomPagerViewFactory factory) {
        this.factory = factory;
    }

    @Override
    protected int getRealCount() {
        return mCount <= 0 ? 0:mCount;
    }

    public interface CustomPagerViewFactory {
        View createView(ViewGroup container, int position);
    }

    private class CustomPagerAdapter extends AutoScrollViewAdapter {
        public CustomPagerAdapter(int itemCount, boolean loopEnabled,boolean needsFill) {
            super(itemCount, loopEnabled,needsFill);
        }

        @Override
        protected View createView(ViewGroup parent, View reuseView, int index) {
            // The factory is read when each page is built, so pages built while it is null are
            // empty Views.
            return factory != null?factory.createView(parent,index):new View(getContext());
        }
    }
}
