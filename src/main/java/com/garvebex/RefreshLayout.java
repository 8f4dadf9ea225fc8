package com.garvebex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
    private float pullStartX;
    private float pullStartY;
    private boolean pulling;
    private float pullOffset;
    private boolean canPullDown = true;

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

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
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

    /** The pull that starts a refresh: mPullDistance, else 60dp. */
    private float refreshDistance() {
        return mPullDistance > 0 ? mPullDistance : 60 * getResources().getDisplayMetrics().density;
    }

    /** A drag down (more down than sideways) that begins with the view at its top becomes a pull. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || !isEnabled() || !canPullDown) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pullStartX = ev.getX();
            pullStartY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling
                && ev.getY() - pullStartY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && ev.getY() - pullStartY > Math.abs(ev.getX() - pullStartX) && childIsOnTop()) {
            pulling = true;
        }
        return pulling;
    }

    /** The view follows half the pull; let go past the refresh distance, it refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pullOffset = Math.max(0, (ev.getY() - pullStartY) / 2);
            refreshView.setTranslationY(pullOffset);
            if (onRefreshListener != null) {
                onRefreshListener.onPull(pullOffset / refreshDistance());
                onRefreshListener.onPullDown(pullOffset);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            refreshView.setTranslationY(0);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullOffset >= refreshDistance()) {
                setToRefreshing();
            }
            pullOffset = 0;
        }
        return true;
    }

    public void refreshOver(Object arg) {
        refreshing = false;
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshOver(arg);
        }
    }
}
