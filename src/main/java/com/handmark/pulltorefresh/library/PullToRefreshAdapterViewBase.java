/*
 * Adapts the pull-to-refresh base to an AbsListView. Whether a pull may begin at either edge is
 * decided from the list's adapter, visible positions and child bounds. Each constructor makes this
 * object the list's scroll listener. On each scroll it records whether the last item is in sight,
 * and when scrolling stops there it fires the last-item listener. It then forwards both callbacks
 * to the listener the screen set through setOnScrollListener. An empty view is placed in the
 * base's wrapper frame and also handed to the list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh over a list: ready to pull when its first (or last) item shows whole; tells
 * when the last item comes into sight, for loading the next page; shows an empty view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * The screen's own scroll listener. The list reports to this object, which forwards each
     * callback here after its own checks.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;
    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // The list's scroll callbacks come here so last-item tracking works. A screen's listener
        // goes through setOnScrollListener so it does not replace this one.
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        mRefreshableView.setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLastItemVisibleListener != null) {
            // The last item counts as visible when the last or second-to-last item is on screen.
            // With 20 items, first 15 and 4 visible, 15 + 4 = 19 >= 19 is true. An empty list
            // never counts. The value is only updated while a last-item listener is set.
            mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        // Fires when scrolling reaches idle, not on each scroll frame. The check uses the
        // visibility recorded by the last onScroll.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null
                && mLastItemVisible) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, state);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) mRefreshableView).setAdapter(adapter);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Shows view over the list while its adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (newEmptyView != null) {
            // Made clickable so taps on it are taken by the empty view rather than passed to the
            // views beneath.
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            // A view can have only one parent, so it is detached from any earlier one before it
            // joins the wrapper.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The previous empty view is removed unless it is the one just re-added. Passing null
        // removes the old view and clears the list's empty view.
        if (mEmptyView != null && mEmptyView != newEmptyView) {
            wrapper.removeView(mEmptyView);
        }
        mEmptyView = newEmptyView;
        mRefreshableView.setEmptyView(newEmptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // With no adapter, no items or no laid-out children there is nothing to scroll, so a pull
        // may start.
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        // Ready when position 0 or 1 is the first shown and the first child's top is not above the
        // list's top value.
        return mRefreshableView.getFirstVisiblePosition() <= 1
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        int last = mRefreshableView.getCount() - 1;
        int lastVisible = mRefreshableView.getLastVisiblePosition();
        // Children are only the rows on screen, so the child index is the adapter position minus
        // the first visible position.
        View lastView = mRefreshableView.getChildAt(lastVisible - mRefreshableView.getFirstVisiblePosition());
        // Ready when the last visible position is the last or second-to-last item and that row's
        // bottom does not pass the list's bottom value. With 30 items, last is 29, and a last
        // visible position of 28 or 29 qualifies.
        return lastVisible >= last - 1 && lastView != null && lastView.getBottom() <= mRefreshableView.getBottom();
    }
}
