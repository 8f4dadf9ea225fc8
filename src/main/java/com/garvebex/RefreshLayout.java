package com.garvebex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that holds one scrolling view (made by the subclass) and refreshes it: setToRefreshing
 * starts a refresh (the listener loads), refreshOver ends it and hands the loaded data on.
 */
public abstract class RefreshLayout extends FrameLayout {

    /** Told when a refresh starts and ends, and how far the view is pulled. */
    public interface OnRefreshListener {
        void onRefresh();

        void onRefreshOver(Object arg);

        default void onPull(float dragRate) {
        }

        default void onPullDown(float offset) {
        }
    }

    private final View refreshView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private View emptyView;
    /** How far the view may be pulled, in pixels; 0 leaves it to the header's height. */
    protected int mPullDistance;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = createRefreshView();
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract View createRefreshView();

    /** Whether the refreshing view is scrolled to its top, where a pull may begin. */
    protected boolean childIsOnTop() {
        return true;
    }

    /** The header shown while pulling and refreshing; none unless a subclass makes one. */
    protected PullHeader createHeaderView() {
        return null;
    }

    /** Shows emptyView over the refreshing view, in place of an earlier one. */
    public void addEmptyView(View view) {
        removeEmptyView();
        emptyView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeEmptyView() {
        if (emptyView != null) {
            removeView(emptyView);
            emptyView = null;
        }
    }

    public View getRefreshView() {
        return refreshView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setToRefreshing() {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void refreshOver(Object arg) {
        refreshing = false;
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshOver(arg);
        }
    }
}
