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

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = createRefreshView();
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract View createRefreshView();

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
