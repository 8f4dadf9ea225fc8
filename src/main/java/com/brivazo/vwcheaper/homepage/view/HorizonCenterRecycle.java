/*
 * A horizontal RecyclerView that can animate a chosen item to the middle of its width. centerItem
 * clamps the position and measures that item's child view. If the item sticks out past the
 * centered slot on either side, it starts a 600ms Scroller run. computeScroll then turns each step
 * of the Scroller into a scrollBy. mLastX carries the Scroller's previous x between frames so that
 * each frame scrolls only by the new delta.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.concurrent.atomic.AtomicInteger;

public class HorizonCenterRecycle extends RecyclerView {
    private final Scroller mScroller;
    /**
     * The Scroller's x at the previous frame. centerItem seeds it with the start x so that the
     * first delta is measured from there.
     */
    private int mLastX = 0;
    /**
     * Incremented once per centerItem call that gets past the view lookup, whether or not a scroll
     * starts.
     */
    private final AtomicInteger scrollCount;
    private int centerPosition;

    public HorizonCenterRecycle(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mScroller = new Scroller(context);
        scrollCount = new AtomicInteger();
    }

    public HorizonCenterRecycle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        scrollCount = new AtomicInteger();
    }

    public HorizonCenterRecycle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        scrollCount = new AtomicInteger();
    }

    @Override
    public void computeScroll() {
        if (mScroller != null) {
            if (mScroller.computeScrollOffset()) {
                // The content is scrolled by the opposite of the Scroller's movement. When the
                // Scroller's x falls from l toward minPos, the delta is positive, so the content
                // and the item move left.
                this.scrollBy(mLastX - mScroller.getCurrX(), 0);
                mLastX = mScroller.getCurrX();
                // Requests another frame so that computeScroll runs again until
                // computeScrollOffset returns false.
                postInvalidate();
            }
        }
        super.computeScroll();
    }

    /**
     * Requires a LinearLayoutManager and requires the target item to have an attached child. The
     * child index assumes children start at the first visible position.
     */
    public void centerItem(int position) {
        int viewWidth = getWidth();
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Clamps to the adapter range, so -2 becomes 0 and an index past the end becomes the last
        // item. With an empty adapter the result is 0.
        position = Math.max(0, Math.min(layoutManager.getItemCount() - 1, position));
        centerPosition = position;
        View view = getChildAt(position - firstVisiblePosition);
        int l = view.getLeft();
        int r = view.getRight();
        int w = view.getWidth();

        // The item counts as centered when it lies between these bounds. With a 1080px list and a
        // 300px item, that is 390 to 690.
        int minPos = viewWidth / 2 - w / 2;
        int maxPos = viewWidth / 2 + w / 2;
        scrollCount.incrementAndGet();
        // With a left edge of 600, the Scroller runs from 600 to 390, and scrollBy moves the
        // content 210px left. With a right edge of 500 (the else branch), it runs from 500 to 690
        // and moves the content 190px right.
        if (l > minPos) {
            mLastX = l;
            mScroller.startScroll(l, 0, minPos - l, 0, 600);
            postInvalidate();
        } else if (r < maxPos) {
            mLastX = r;
            mScroller.startScroll(r, 0, maxPos - r, 0, 600);
            postInvalidate();
        }
    }
}
