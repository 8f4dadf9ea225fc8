/*
 * A ListView that listens to its own scrolling to track two flags: whether the top of the first
 * item is in view, and whether the list is at or near its end. onScroll updates both flags and
 * tells the listener about every scroll. onScrollStateChanged calls onScrollIdleAtBottom only when
 * scrolling stops with the end reached.
 */
package com.brivazo.xiaodian.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivazo.hotpatch.BreakPreverified;

public class ProfileListView extends ListView  implements AbsListView.OnScrollListener{
    private View mParent;
    private int mLastY;

    private boolean firstItemVisible = false;
    private boolean mLastItemVisible;
    private LastItemVisibleListener lastItemVisibleListener;
    private int scrollOffset = 0;

    public ProfileListView(Context context) {
        super(context);
        // Never runs; only references BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mLastY = -1;
        init();
    }

    public ProfileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLastY = -1;
        init();
    }

    public ProfileListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLastY = -1;
        init();
    }

    private void init() {
        // Registers itself as the single scroll listener, so a later outside setOnScrollListener
        // call replaces it and both flags stop updating.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if(lastItemVisibleListener != null && mLastItemVisible) {
                lastItemVisibleListener.onScrollIdleAtBottom();
            }
        }


    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(lastItemVisibleListener != null) {
            // True on the last or second-to-last item. With 20 items, first at 15 and 4 visible,
            // 15 + 4 = 19 >= 19. The flag is only updated while a listener is set.
            mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            lastItemVisibleListener.onContentScrolled();
        }
        View firstItem = absListView.getChildAt(0);
        // Needs position 0 with its top not above the list's top. A null child, as in an empty
        // list, counts as visible.
        this.firstItemVisible = firstVisibleItem == 0 && (firstItem == null || firstItem.getTop() >= 0);
    }



    public boolean isFirstItemVisible() {
        return this.firstItemVisible;
    }

    public void setOnLastItemVisibleListener(LastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    public static abstract interface LastItemVisibleListener {
        public abstract void onScrollIdleAtBottom();

        public abstract void onContentScrolled();
    }
}
