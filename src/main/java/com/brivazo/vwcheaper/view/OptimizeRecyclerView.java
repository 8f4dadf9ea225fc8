/*
 * A RecyclerView that, in horizontal mode, claims sideways drags from its parent. This keeps an
 * enclosing scroller from taking those drags over. The start point comes from ACTION_DOWN, each
 * ACTION_MOVE compares the distance moved against the system touch slop, and ACTION_UP hands
 * interception back to the parent. Every event still reaches the normal RecyclerView dispatch.
 */
package com.brivazo.vwcheaper.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class OptimizeRecyclerView extends RecyclerView {

    private int HORIZONTAL = 0;

    private float downX, downY;
    private float moveX, moveY;
    /**
     * Starts at 0, which equals HORIZONTAL, so horizontal handling is on until another value is
     * set.
     */
    private int ORIENTATION;
    private int mTouchSlop;

    private Context mContext;

    public OptimizeRecyclerView(Context context) {
        super(context);
        mContext = context;
        initRecyclerView();
    }

    public OptimizeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initRecyclerView();
    }

    public OptimizeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initRecyclerView();
    }

    private void initRecyclerView() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // This is the scaled touch slop: the distance in pixels a finger must move before the
        // system counts it as a drag.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setOptimizeOrientation(int orientation) {
        // Only the value 0 enables the horizontal handling. Any other value turns it off.
        ORIENTATION = orientation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case android.view.MotionEvent.ACTION_UP:
                // Lets the parent intercept again, so the next gesture starts unclaimed.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // Example: down at (100, 200) and now at (130, 205) gives xDiff 30 and yDiff 5.
                // With a slop of 24, the parent is blocked, because 30 > 24 and 30 > 5.
                int xDiff = (int) Math.abs(downX - moveX);
                int yDiff = (int) Math.abs(downY - moveY);
                // a mostly horizontal drag keeps the parent from taking over the gesture
                if (ORIENTATION == HORIZONTAL && xDiff > mTouchSlop && xDiff > yDiff) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

}
