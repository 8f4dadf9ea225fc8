/*
 * Lays its visible children side by side in one row and lets the user drag the row past its right
 * end, then springs it back. A drag is taken from the children only when the finger moves left and
 * the flag set through setIsOverScroll is true. That flag is cleared after every intercept check,
 * so it must be set again before each move event. While dragging, the content moves about a third
 * as far as the finger, and the listener is called on moves once the offset reaches
 * mOverScrollRange. On release, a Scroller animates the offset back to zero through computeScroll.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixronex.utils.ScreenTools;

public class MemberHorizonScroll extends ViewGroup {

    private int mChildSize;
    private int mLastX; //移动过程中的X位置
    private Scroller mScroller;

    /**
     * Written from outside through setIsOverScroll, then read and reset to false by each
     * onInterceptTouchEvent call.
     */
    private boolean mIsOverScroll;

    /**
     * Scroll offset in pixels, from ScreenTools.dip2px(50), at or beyond which a leftward drag
     * calls the listener.
     */
    private final int mOverScrollRange;

    public interface OverScrollListener {
        void onOverScroll();
    }

    private OverScrollListener mOverScrollListener;

    public MemberHorizonScroll(Context context) {
        super(context);
        mOverScrollRange = ScreenTools.instance().dip2px(50);
        mLastX = 0;
        mScroller = new Scroller(getContext());
    }

    public MemberHorizonScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOverScrollRange = ScreenTools.instance().dip2px(50);
        mLastX = 0;
        mScroller = new Scroller(getContext());
    }

    public MemberHorizonScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOverScrollRange = ScreenTools.instance().dip2px(50);
        mLastX = 0;
        mScroller = new Scroller(getContext());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MemberHorizonScroll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mOverScrollRange = ScreenTools.instance().dip2px(50);
        mLastX = 0;
        mScroller = new Scroller(getContext());
    }

   /** 拦截点击事件
     * 当拦截触屏事件后,该View的OnTouchEvent函数将不会被系统调用
     *
    */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Raw screen X is used so that this view's own scrollX does not shift the deltas.
        int x = (int) ev.getRawX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down stops any spring-back animation still running.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastX - x is positive when the finger moved left, e.g. from 600 to 570 gives
                // 30; only then, and only if the child list reported an unconsumed scroll, are the
                // following events taken from the child.
                if ((mLastX - x) > 0 && mIsOverScroll) {
                    intercept = true;
                } else {
                    intercept = false;
                    break;
                }
                if (intercept) {
                    getParent().requestDisallowInterceptTouchEvent(true);// 通知父控件不要干扰 , 不要拦截自己处理
                }
                break;
        }
        // Both handlers record the last X, so whichever one gets the next event measures its delta
        // from this event.
        mLastX = x;
        mIsOverScroll = false;
        return intercept;
    }

     //触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int scrollX = getScrollX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only leftward moves scroll, e.g. a 30 px move scrolls 10 px. scrollX was read
                // before this scrollBy, so the check lags one event and the listener fires again
                // on every later move past the range.
                if ((mLastX - x) > 0) {
                    scrollBy((mLastX - x) / 3, 0);
                    if (scrollX >= mOverScrollRange && null != mOverScrollListener) {
                        mOverScrollListener.onOverScroll();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Animates from the current offset back to 0 and lets ancestors intercept touches
                // again.
                smoothScrollBy(-scrollX, 0);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        mLastX = x;
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
        } else {
            // Height comes from the first child alone, while width is the sum of every child's
            // measured width.
            final int childMeasuredHeight = getChildAt(0).getMeasuredHeight();
            int childMeasureWidth = 0;
            for (int i = 0; i < childCount; i++) {
                childMeasureWidth += getChildAt(i).getMeasuredWidth();
            }
            setMeasuredDimension(childMeasureWidth, childMeasuredHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int childSize = mChildSize = getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                // GONE children take no space; the others are placed edge to edge from x = 0,
                // aligned to the top.
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    private void smoothScrollBy(int dx, int dy) {
        // dy is ignored; the animation runs 500 ms, and invalidate() starts the computeScroll
        // cycle.
        mScroller.startScroll(getScrollX(), 0, dx, 0, 500);
        invalidate();
    }

    //重写computeScroll()方法，在其中实现平滑滚动
    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and asks for another draw until
        // computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIsOverScroll(boolean over) {
        mIsOverScroll = over;
    }

    public void setOverScrollListener(OverScrollListener listener) {
        mOverScrollListener = listener;
    }
}
