/*
 * Hosts an expandable recycler list inside a pull-to-refresh container and lets callers swap in an
 * empty-state view. The base class obtains the content through createRefreshView, which builds the
 * list and wraps it in a FrameLayout. That frame is also where the empty view is added, next to
 * the list. childIsOnTop reads the list's scroll state, and the show/hide methods toggle the empty
 * view and the list in opposite directions.
 */
package com.brivazo.gotrade.cart.view.waterfall;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivazo.expandablerecyclerview.ExpandableRecyclerView;
import com.brivazo.gotrade.R;
import com.garvebex.RefreshLayout;

/**
 *     ExpandableListView的下拉刷新
 */
@SuppressWarnings({"UnusedDeclaration", "ResourceAsColor"})
public class CartPullToRefreshExpandableListView extends RefreshLayout {

    private ExpandableRecyclerView mRecyclerView;
    private View mEmptyView;
    private FrameLayout mContentLy;

    protected View createRefreshView() {
        mRecyclerView = new ExpandableRecyclerView(getContext());
        // The bottom padding equals the price bar height. With clipping off, the last rows can
        // scroll clear of that bar while the padding area still draws content.
        mRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.mgtrade_car_price_layout_height));
        mRecyclerView.setClipToPadding(false);
        // The list is wrapped in a frame so an empty view can be stacked over it as a sibling.
        mContentLy = new FrameLayout(getContext());
        mContentLy.addView(mRecyclerView);
        return mContentLy;
    }

    protected boolean childIsOnTop() {
        // A direction of -1 asks whether the list can scroll up. This returns true only when the
        // list is already at its first pixel.
        return !ViewCompat.canScrollVertically(mRecyclerView, -1);
    }

    public View getRefreshView() {
        // Returns the inner list, not the wrapping frame that createRefreshView hands to the base
        // class.
        return mRecyclerView;
    }

    public CartPullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public CartPullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View view) {
        // Needs createRefreshView to have run, because mContentLy is dereferenced here. Any
        // earlier empty view is removed so only one sits in the frame.
        if (mEmptyView != null) {
            mContentLy.removeView(mEmptyView);
        }
        mContentLy.addView(view);
        mEmptyView = view;
        mRecyclerView.setEmptyView(mEmptyView);
    }

    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the list's layout space reserved while it is hidden.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }
}
