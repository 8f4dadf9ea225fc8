/*
 * Hosts a ViewPager as the item view of AbsAutoScrollCellLayout and drives it for looping
 * auto-scroll. Subclasses install a PagerAdapter through setAdapter and report the real item
 * count, and the start position sits several real rounds into the pager. setSelection shifts the
 * target to the same real item within one round of the current page. ScrollToPositionTask then
 * walks there in offscreen-limit jumps, while pendingAdapterUpdate turns the first move after a
 * new adapter into one direct jump.
 */
package com.brivazo.uikit.autoscroll.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;

/**
 * 基于viewpager扩展的类,可以定制viewpager实现,主要给banner等一些扩展类使用
 * 该类实现了自动滚动,无限循环等功能,并且分步调用 {@link android.support.v4.view.ViewPager#setCurrentItem(int, boolean)} 以跨越多页
 */

public abstract class AutoScrollViewPager extends AbsAutoScrollCellLayout {
    /**
     * Single external listener; each setter call replaces it, and null stops forwarding.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Stays true until a ScrollToPositionTask makes its final move. It starts true, so the first
     * scroll after construction also jumps directly.
     */
    private boolean pendingAdapterUpdate = true;

    @Override
    protected View createItemView() {
        return createViewPager();
    }

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected ViewPager createViewPager() {
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The base class is updated and auto-scroll is rescheduled before the external
                // listener sees the page.
                selectPosition(position);
                scheduleAutoScroll();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        return viewPager;
    }

    @Override
    public int getStartPosition() {
        int startP = 0;
        PagerAdapter adapter = getAdapter();
        if (adapter != null && loopEnabled) {
            int realCount = getRealCount();
            if (realCount > 1) {
                // Always a multiple of realCount: 4 items start at 20, 10 items at 30. Without an
                // adapter, without looping, or with one item, the start is 0.
                startP = realCount <= 5 ? realCount * 5 : realCount * 3;
            }
        }
        return startP;
    }

    @Override
    protected int getItemCount() {
        // Virtual page count of the adapter, not the real item count.
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    protected PagerAdapter getAdapter() {
        ViewPager viewPager = (ViewPager) getItemView();
        return viewPager.getAdapter();
    }

    protected void setAdapter(PagerAdapter adapter) {
        pendingAdapterUpdate = true;
        ViewPager viewPager = (ViewPager) getItemView();
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void setSelectionInternal(final int position, final boolean smooth) {
        post(new ScrollToPositionTask(position, smooth));
    }

    @Override
    public void setSelection(int position, boolean smooth) {
        ViewPager viewPager = (ViewPager) getItemView();
        int startItem = viewPager.getCurrentItem();
        int realCount = getRealCount();
        if (realCount == 0) {
            return;
        }
        // For example, with current 23, realCount 4 and target 40, 17/4=4 rounds, so the target
        // becomes 24. Target 10 gives 13/4=3 and becomes 22. The real item is kept and the
        // distance falls below realCount; the early return on 0 keeps this division valid.
        int count = Math.abs(position - startItem) / realCount;
        if (count >= 1) {
            if (position > startItem) {
                position -= count * realCount;
            } else {
                position += count * realCount;
            }
        }
        super.setSelection(position, smooth);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    //分步调用setCurrentItem,每步的距离不超过offscreenPageLimit
    private class ScrollToPositionTask implements Runnable {
        private int position;
        private boolean smooth;

        ScrollToPositionTask(final int position, final boolean smooth) {
            this.position = position;
            this.smooth = smooth;
        }

        @Override
        public void run() {
            ViewPager viewPager = (ViewPager) getItemView();
            int startItem = viewPager.getCurrentItem();
            int limit = viewPager.getOffscreenPageLimit();
            // For example, with current 10, target 14 and limit 1, posted steps land on 11, 12 and
            // 13 without animation, then 14 is reached with the requested smooth flag. Right after
            // setAdapter, the flag skips these steps.
            if (Math.abs(startItem - position) > limit && !pendingAdapterUpdate) {
                if (startItem > position) {
                    startItem -= limit;
                } else {
                    startItem += limit;
                }
                viewPager.setCurrentItem(startItem, false);
                // Reposted on the ViewPager, so each step runs in a later message than the
                // previous setCurrentItem.
                viewPager.post(new ScrollToPositionTask(position, smooth));
            } else {
                viewPager.setCurrentItem(position, smooth);
                pendingAdapterUpdate = false;
            }
        }
    }
}
