/*
 * Puts a RecyclerView with a two-span StaggeredGridLayoutManager inside a RefreshLayout. The
 * GalbeRenAdapter passed to setAdapter is wrapped in a HeaderFooterAdapter with the header views
 * and one footer TextView; the list shows that wrapper, so list positions count the headers first.
 * The goods adapter's change notices reach the wrapper through innerObserver. Scroll events are
 * turned into a top position, generic scroll callbacks and a near-bottom signal. createRefreshView
 * builds the list, decoration and footer, so the divider, margin, footer and scroll methods need
 * it to have run.
 */
package com.brivazo.galberen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivazo.waterfall.R;
import com.garvebex.RefreshLayout;

import java.util.ArrayList;

/**
 * The goods waterfall: a two-column staggered list under a refresh layout, with header views, a
 * footer that tells whether more is loading or the end is reached, and an empty view. It tells
 * its listeners when the list nears its bottom (load the next page) and which item is on top.
 */
public class GalbeRen extends RefreshLayout {

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    public interface OnPositionListener {
        void onPosition(int pos);
    }

    /** Told of the list's scrolling; override what is needed. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        public void onScroll(RecyclerView recyclerView, int position, int offset) {
        }
    }

    private static final int COLUMNS = 2;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private GalbeRenItemDecoration decoration;
    private final ArrayList<View> headers = new ArrayList<View>();
    private TextView footer;
    private View emptyView;
    private GalbeRenAdapter innerAdapter;
    private HeaderFooterAdapter wrapper;
    private boolean loadMoreEnabled = true;
    private int leftMargin;
    private int rightMargin;
    private int horizontalDivider;
    private OnScrollBottomListener onScrollBottomListener;
    private OnPositionListener onPositionListener;
    private OnScrollListener onScrollListener;

    /**
     * Any change of the goods adapter refreshes the whole wrapper, since the headers shift its
     * positions; the ranges are not passed on.
     */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
            // Only hides the empty view. An empty goods adapter leaves it as it is, and showing it
            // is left to showEmptyView or onFirstRefreshFailed.
            if (innerAdapter != null && innerAdapter.getItemCount() > 0) {
                hideEmptyView();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public GalbeRen(Context context) {
        super(context);
    }

    public GalbeRen(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshView() {
        recyclerView = new RecyclerView(getContext());
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        decoration = new GalbeRenItemDecoration();
        recyclerView.addItemDecoration(decoration);
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        // The footer starts gone. It is always the wrapper's last item and appears only through
        // loadingFooter or noMoreFooter.
        footer.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                onListScrolled(dx, dy);
            }
        });
        return recyclerView;
    }

    /** A pull begins only with the list at its top. */
    @Override
    protected boolean childIsOnTop() {
        // canScrollVertically(-1) is false when the list can't scroll up any further, that is, at
        // its top.
        return !recyclerView.canScrollVertically(-1);
    }

    /** The list's layout manager: two staggered columns that scroll smoothly to near targets. */
    protected StaggeredGridLayoutManager createLayoutManager() {
        return new GalbeRenLayoutManager(COLUMNS, StaggeredGridLayoutManager.VERTICAL);
    }

    private void onListScrolled(int dx, int dy) {
        // Staggered layouts report one position per span, so the least first and the greatest last
        // bound the visible range. For example, first [4, 5] and last [10, 11] give top 4 and
        // bottom 11, both wrapper positions.
        int[] first = layoutManager.findFirstVisibleItemPositions(null);
        int[] last = layoutManager.findLastVisibleItemPositions(null);
        int top = Integer.MAX_VALUE;
        for (int p : first) {
            top = Math.min(top, p);
        }
        int bottom = -1;
        for (int p : last) {
            bottom = Math.max(bottom, p);
        }
        if (onPositionListener != null && top != Integer.MAX_VALUE) {
            onPositionListener.onPosition(top);
        }
        if (onScrollListener != null) {
            onScrollListener.onScrolled(recyclerView, dx, dy);
            // onScroll receives the top position and dy as its offset.
            onScrollListener.onScroll(recyclerView, top, dy);
        }
        // Fires when the last visible item is within COLUMNS of the wrapper's end: with 30 items,
        // bottom 28 or 29 qualifies. It fires on every scroll event that meets this, so a listener
        // that should load only once needs its own guard or disableLoadMore.
        if (loadMoreEnabled && onScrollBottomListener != null && wrapper != null
                && bottom >= wrapper.getItemCount() - COLUMNS) {
            onScrollBottomListener.onScrollBottom();
        }
    }

    public void setAdapter(GalbeRenAdapter adapter) {
        if (innerAdapter != null) {
            // The old adapter is unhooked so its later changes no longer reach this list.
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        rebuild();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(innerObserver);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return wrapper;
    }

    private void rebuild() {
        if (innerAdapter == null) {
            return;
        }
        ArrayList<View> footers = new ArrayList<View>();
        footers.add(footer);
        // A fresh wrapper is made on each call with a copy of the headers, so later header changes
        // reach the list only through another rebuild. The footer list always holds the single
        // footer.
        wrapper = new HeaderFooterAdapter(getContext(), new ArrayList<View>(headers), footers, innerAdapter);
        wrapper.setItemWidth(columnWidth());
        recyclerView.setAdapter(wrapper);
    }

    /** The width of a column: the screen's (or this view's) width less margins and divider. */
    private int columnWidth() {
        // Before layout getWidth() is 0, so the display width is used instead. For example, width
        // 1080, margins 20 and 20 and divider 10 give (1080 - 50) / 2 = 515, never below 0.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, (width - leftMargin - rightMargin - horizontalDivider) / COLUMNS);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change alters the columns; height-only changes are ignored.
        if (wrapper != null && w != oldw) {
            wrapper.setItemWidth(columnWidth());
            wrapper.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // If there is no adapter yet, the header is only stored, because rebuild returns early;
        // setAdapter picks it up later.
        rebuild();
    }

    public void setHorizontalDividerLength(int length) {
        // Stored for columnWidth. The wrapper's item width follows only at the next rebuild or
        // width change.
        horizontalDivider = length;
        decoration.setHorizontalDividerLength(length);
    }

    public void setVerticalDividerLength(int length) {
        decoration.setVerticalDividerLength(length);
    }

    public void setLeftRightMargin(int left, int right) {
        leftMargin = left;
        // Like the divider, the margins reach the wrapper's item width only at the next rebuild or
        // width change.
        rightMargin = right;
        decoration.setLeftRightMargin(left, right);
    }

    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /** Scrolls so that the item at position starts offset pixels below the list's top. */
    public void scrollToPosition(int position, int offset) {
        // The position counts the headers, as in the other scroll methods.
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        onScrollBottomListener = listener;
    }

    public void setOnPositionListener(OnPositionListener listener) {
        onPositionListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            // Added as a child of the refresh layout, filling it. Its visibility stays as given
            // until showEmptyView or hideEmptyView.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    public void loadingFooter() {
        showFooter(R.string.galberen_footer_loading);
    }

    public void showLoadingFooter() {
        loadingFooter();
    }

    public void noMoreFooter() {
        showFooter(R.string.galberen_footer_end);
    }

    public void showEndFooter() {
        noMoreFooter();
    }

    public void hideFooter() {
        footer.setVisibility(View.GONE);
    }

    private void showFooter(int text) {
        footer.setText(text);
        footer.setVisibility(View.VISIBLE);
    }

    /** The first load failed: with nothing to show, the empty view tells so. */
    public void onFirstRefreshFailed() {
        if (innerAdapter == null || innerAdapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    public void onLoadMoreFailed() {
        // Load-more stays enabled, so the next scroll near the end calls the listener again.
        hideFooter();
    }
}
