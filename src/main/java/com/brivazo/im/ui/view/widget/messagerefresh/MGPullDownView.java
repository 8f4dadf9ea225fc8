/*
 * A FrameLayout that hides a header above its content and reveals it when the user pulls down. The
 * constructor inserts the header at child 0, and onLayout stacks children vertically, then scrolls
 * by the header height so only content shows. dispatchTouchEvent feeds moves to a GestureDetector,
 * and onScroll scrolls the view by a damped amount. On release, onTouchEvent starts a Scroller
 * animation that computeScroll drives frame by frame. With a visible header it settles at scroll 0
 * and calls the refresh listener. finishRefreshing later posts a handler message that snaps back
 * to header height.
 */
package com.brivazo.im.ui.view.widget.messagerefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.view.widget.messagerefresh.listener.ListTopListener;
import com.brivazo.im.ui.view.widget.messagerefresh.listener.RefreshDataListener;

/**
 * 上拉刷新下拉加载更多组件.
 */
public class MGPullDownView extends FrameLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = MGPullDownView.class.getName();

    private Context context;

    /**
     * 没有指定的高度.
     */
    private static final int UNSET_HEIGHT = Integer.MIN_VALUE + 1;

    /**
     * 滚屏动作配置.
     */
    private static final int SCROLL_DURATION_MS = 300;

    /**
     * 下拉之后，自动弹回前会有一个较长的停顿时间，看起来像是一个动画.
     */
    private static final int REFRESH_DONE_DELAY_MS = 1500;

    /**
     * 一些状态量.
     */
    private View mTopView; // Drag view need a place to hold itself.
    private int mTopViewVisibility = View.INVISIBLE; // View 的显示和默认的初始时候的状态，有可能初始为不显示.
    /**
     * Written in onLayout and onScrollChanged only.
     */
    private int mHeightCache = UNSET_HEIGHT;
    /**
     * Refreshed from the top listener on each event while the scroller is idle, and forced true on
     * ACTION_UP when the header is partly shown; onScroll only pulls while it is true.
     */
    private boolean mAtListTop = false; // 是否调用接口设置wheatherAtFirstTop 点
    private boolean mIsDragging = false;
    /**
     * False from the moment a settle starts until computeScroll sees the Scroller finished; while
     * false, dispatchTouchEvent drops every event and returns true.
     */
    private boolean mScrollerIdle = true;
    /**
     * Recomputed on each scroll change; true when the scroll is within 10 px of the header height,
     * i.e. the header is essentially hidden.
     */
    private boolean mIsAtTop = false;
    /**
     * Cleared just before the refresh listener is called and not restored here, so further pulls
     * are ignored until setIsAllowRefersh or setIsAllowLoadData re-enables it.
     */
    private boolean mIsAllowRefresh = true;
    private boolean mIsRefreshing = false;
    /**
     * Master switch: when false, touches pass straight to children and no pulling, settling or
     * refreshing happens.
     */
    private boolean mIsAllowLoadMore = true;

    /**
     * Height of child 0 from the last layout; scrollY equal to it is the rest state with the
     * header hidden, and scrollY 0 shows the header fully.
     */
    private int mHeaderHeight;
    /**
     * Only written on ACTION_UP, so direction on ACTION_MOVE is measured from where the previous
     * gesture ended.
     */
    private float mLastTouchY;

    private Scroller mScroller;
    private GestureDetector mGestureDetector;// 简单手势光滚动

    // listner for refreshing.
    private RefreshDataListener refreshDataListener;
    private ListTopListener topListener;

    /**
     * handleMessage branches on the message code sent by finishRefreshing. scrollAction holds the
     * value last set by a settle or triggerRefresh.
     */
    private static final int MSG_SCROLL_BACK = 0, MSG_STOP_SCROLL = 1, MSG_RESERVED = 2;
    private int scrollAction;

    /**
     * 1 means the finger moved down, 2 up, 0 no vertical change.
     */
    private int mScrollDirection = 0;// 手势动作方向
    private int mLastAction = 0;// 手势动作

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds the view.
     */
    private Handler mHandler = new Handler() {
        {
            // 永不执行，仅引用 BreakPreverified 类
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STOP_SCROLL:
                    // 滚屏行为，根据当前的滚动位置进行判断.
                    if (!mScroller.isFinished()) {
                        // While an animation is still running it jumps to header height, which
                        // hides the header, and the animation is aborted.
                        scrollTo(0, mHeaderHeight);
                        mIsRefreshing = false;
                        mScroller.abortAnimation();
                        mIsDragging = false;
                    } else if (!mIsAtTop) {
                        scrollTo(0, mHeaderHeight);
                    }
                    break;
                case MSG_SCROLL_BACK:
                    // Snaps the header away unless the view is already at rest height.
                    if (!mIsAtTop) {
                        scrollTo(0, mHeaderHeight);
                        mIsRefreshing = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MGPullDownView(Context context) {
        this(context, null);
        // 永不执行，仅引用 BreakPreverified 类
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public MGPullDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGPullDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The accelerating interpolator makes each settle start slowly and speed up over
        // SCROLL_DURATION_MS.
        mScroller = new Scroller(context, new AccelerateInterpolator());
        mGestureDetector = new GestureDetector(this);
        this.context = context;
        // The header is added at index 0 before any XML children, which the inflater adds after
        // construction; onLayout, setTopViewInitialize and triggerRefresh all treat child 0 as the
        // header.
        View view = inflate(this.context, R.layout.mgim_pull_down_progress_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, 0, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the given bounds and stacks each non-GONE child at its measured size: a 120 px
        // header and an 800 px list land at 0–120 and 120–920.
        try {
            int top = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    if (child.getVisibility() != GONE) {
                        child.layout(0, top, childWidth, top + childHeight);
                        top += childHeight;
                    }
                }
            }
            mTopView = getChildAt(0);
            // Read after the children were laid out, so this is the header's laid-out height.
            mHeaderHeight = mTopView.getHeight();
            mHeightCache = mHeaderHeight;
            // Hides the header by scrolling down by its height, unless the view is near rest or
            // the header has no height yet.
            if (!mIsAtTop && mHeaderHeight != 0) {
                scrollTo(0, mHeaderHeight);
            }

        } catch (NullPointerException npe) {
            npe.printStackTrace();
            IMLogger.error(TAG, "MGPullDownView onLayout Exception!!");
        } catch (Exception e) {
        }
    }

    public final int getHeaderHeight() {
        return mHeaderHeight;
    }

    public final void setOnRefreshAdapterDataListener(RefreshDataListener listener) {
        refreshDataListener = listener;
    }

    public final void setOnListViewTopListener(ListTopListener listener) {
        topListener = listener;
    }

    /**
     * 外部接口，是否允许拖动刷新.
     */
    public final void setIsAllowRefersh(boolean allow) {
        mIsAllowRefresh = allow;
    }

    /**
     * 设置top view 的visibility
     */
    public final void setTopViewInitialize(boolean status) {
        // Only VISIBLE or INVISIBLE are set; the settle code starts no animation for a GONE
        // header.
        mTopViewVisibility = status ? View.VISIBLE : View.INVISIBLE;

        // Before the first layout the header is taken from child 0, where the constructor put it.
        if (mTopView == null) {
            mTopView = getChildAt(0);
        }
        if (mTopView != null) {
            mTopView.setVisibility(mTopViewVisibility);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHeightCache == UNSET_HEIGHT) {
            mHeightCache = mHeaderHeight;
        }
        // The && binds tighter than ||. With a header of 120, scrollY 115 gives 5 ≤ 10 and counts
        // as at top, while scrollY 60 does not; any scrollY above 120 also counts.
        if (t == mHeaderHeight && oldt == 0 || mHeaderHeight - getScrollY() <= 10) {
            mIsAtTop = true;
        } else {
            mIsAtTop = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops a running settle where it is.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mIsDragging = false;
        // Returning false makes the detector report DOWN as unconsumed, so dispatchTouchEvent
        // passes it to the children.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mIsAllowLoadMore) {
            return false;
        }

        // distanceY is the previous y minus the current y, so pulling down gives a negative value,
        // and scrollBy with it lowers scrollY to reveal the header.
        mIsDragging = distanceY != 0;
        if (!mIsDragging || !mAtListTop || !mIsAllowRefresh) {
            return false;
        }

        // Damps the finger movement to 35%: a 40 px pull down gives distanceY -40 and dy -14.
        int rawDy = (int) (distanceY * 0.35);
        int dy = rawDy != 0 ? rawDy : 0;

        // Only acts while scrollY is at or below header height, meaning the header is at rest or
        // partly revealed.
        if ((getScrollY() - mHeaderHeight) <= 0) {
            // Clamps upward moves so scrollY never passes rest height: at 110 with header 100, dy
            // 20 becomes -10 and lands at 100.
            if (getScrollY() + dy > mHeaderHeight) {
                dy = mHeaderHeight - getScrollY();
            }
            // Downward pulls stop once scrollY is below -4 times the header height. With header
            // 100 at scrollY -450, dy -10 is refused. Upward moves are refused once at rest
            // height.
            if ((getScrollY() + dy >= 0 || dy >= 0 || getScrollY() >= -4 * mHeaderHeight)
                    && (getScrollY() < mHeaderHeight || rawDy <= 0)) {
                // Returning true makes dispatchTouchEvent turn this event into CANCEL for the
                // children.
                scrollBy(0, dy);// 控制列表拖动的效果
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * 手势滑动.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 取消手势时回弹，不触发刷新.
     */
    private void settleWithoutRefresh() {
        // Same scroll as settleAndRefresh without calling the listener. From scrollY -50 with
        // header 100, an invisible header animates by +150 to 100, while a visible one animates by
        // +50 to 0 and stays shown.
        if (mIsAllowLoadMore) {
            if (getScrollY() - mHeaderHeight < 0 && mIsAllowRefresh) {
                if (mTopView.getVisibility() == View.INVISIBLE) {
                    mScroller.startScroll(0, getScrollY(), 0, mHeaderHeight + (-getScrollY()), SCROLL_DURATION_MS);
                }
                if (mTopView.getVisibility() == View.VISIBLE) {
                    mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), SCROLL_DURATION_MS);
                }
                // The flags are set even when a GONE header meant no animation started;
                // computeScroll then resets mScrollerIdle on the next frame.
                scrollAction = MSG_SCROLL_BACK;
                mIsRefreshing = true;
                mScrollerIdle = false;
                postInvalidate();
            }
        }
    }

    /**
     * 主动触发刷新.
     */
    public final void triggerRefresh() {
        // Can run before the first layout; child 0 is still the header then.
        if (mTopView == null) {
            mTopView = getChildAt(0);
        }
        if (mIsAllowLoadMore && mIsAllowRefresh) {
            // An invisible header only scrolls back to rest and the listener is not called; only a
            // visible header triggers onRefresh.
            if (mTopView.getVisibility() == View.INVISIBLE) {
                mScroller.startScroll(0, getScrollY(), 0, mHeaderHeight + (-getScrollY()), SCROLL_DURATION_MS);
            }
            if (mTopView.getVisibility() == View.VISIBLE) {
                // 滚屏行为，根据当前的滚动位置进行判断.
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), SCROLL_DURATION_MS);

                if (refreshDataListener != null) { // 添加刷新的接口
                    // Blocks further pulls and settles until a caller re-enables refresh, usually
                    // after the data has loaded.
                    mIsAllowRefresh = false;
                    refreshDataListener.onRefresh();
                }
            }

            scrollAction = MSG_SCROLL_BACK;
            mIsRefreshing = true;
            mScrollerIdle = false;
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts as true, so while a settle animation runs the event is consumed and never reaches
        // the children.
        boolean ret = true;
        try {
            if (!mIsAllowLoadMore) {
                ret = super.dispatchTouchEvent(ev);
            } else if (!mIsAllowRefresh) {
                ret = super.dispatchTouchEvent(ev);
            } else {
                if (mScrollerIdle) {
                    if (topListener != null) {
                        mAtListTop = topListener.isAtTop();
                    } else {
                        mAtListTop = false;
                    }
                    mLastAction = ev.getAction();
                    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        float dist = ev.getY() - mLastTouchY;
                        if (dist < 0) {
                            mScrollDirection = 2;
                        } else if (dist > 0) {
                            mScrollDirection = 1;
                        } else {
                            mScrollDirection = 0;
                        }
                        // While animating with the list at top, upward moves are swallowed.
                        if (!mScroller.isFinished() && mAtListTop && mScrollDirection == 2) {
                            return true;
                        }
                    }

                    // UP skips the gesture detector. After a pull has turned an event into CANCEL,
                    // the ViewGroup drops its touch target, so this UP reaches this view's own
                    // onTouchEvent, which settles.
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        mLastTouchY = ev.getY();
                        ret = super.dispatchTouchEvent(ev);
                    } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        // CANCEL settles without calling the listener and is then passed to
                        // children.
                        settleWithoutRefresh();
                        ret = super.dispatchTouchEvent(ev);
                    } else {
                        if (!mGestureDetector.onTouchEvent(ev)) {
                            ret = super.dispatchTouchEvent(ev);
                        } else {
                            // Mutates the same event, so the children see CANCEL instead of the
                            // move the detector consumed.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            ret = super.dispatchTouchEvent(ev);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 滚动事件处理.
     */
    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current position and requests another frame until the
        // animation ends. Touch handling resumes once mScrollerIdle turns true.
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            scrollTo(x, y);
            postInvalidate();
        }
        mScrollerIdle = mScroller.isFinished();
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * 刷新完成：参数代表是否需要完全收缩起来.
     */
    public void finishRefreshing(boolean shrink) {
        // Does nothing unless a refresh is in progress or a full shrink is asked for; it does not
        // re-enable mIsAllowRefresh.
        if (mIsRefreshing || shrink) {
            mIsRefreshing = false;

            if (shrink) {
                // shrink waits SCROLL_DURATION_MS, then aborts any running animation and hides the
                // header.
                mHandler.sendEmptyMessageDelayed(MSG_STOP_SCROLL, SCROLL_DURATION_MS);
            } else {
                // In this branch shrink is false, so the delay is always REFRESH_DONE_DELAY_MS.
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_BACK, shrink ? 0 : REFRESH_DONE_DELAY_MS);
            }
        }
    }

    /**
     * 检测手势 tuchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsAllowLoadMore) {
            // When load-more is disabled every event is consumed here and nothing settles.
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // A partly revealed header (scrollY below header height) marks the list as at top.
                if ((getScrollY() - mHeaderHeight) < 0) {
                    mAtListTop = true;
                }
                settleAndRefresh();
                break;
        }
        return true;
    }

    /**
     * top缓冲view 处理.
     */
    private void settleAndRefresh() {
        // Settles only when the header is at least partly revealed and refresh is allowed;
        // otherwise the release does nothing.
        if (mIsAllowLoadMore && getScrollY() - mHeaderHeight < 0 && mIsAllowRefresh) {
            if (mTopView.getVisibility() == View.INVISIBLE) {
                mScroller.startScroll(0, getScrollY(), 0, mHeaderHeight + (-getScrollY()), SCROLL_DURATION_MS);
            }
            if (mTopView.getVisibility() == View.VISIBLE) {
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), SCROLL_DURATION_MS);
                if (refreshDataListener != null) { // 添加刷新的接口
                    mIsAllowRefresh = false;
                    refreshDataListener.onRefresh();
                }
            }
            scrollAction = MSG_SCROLL_BACK;
            mIsRefreshing = true;
            mScrollerIdle = false;
            postInvalidate();
        }
    }
    
    public void setIsAllowLoadData(boolean isAllowLoadData) {
    	// Writes the same flag as setIsAllowRefersh, which the refresh path clears before calling
    	// onRefresh.
    	mIsAllowRefresh = isAllowLoadData;
    }
    
    public void setIsAllowLoadMoreData(boolean isAllowLoadMoreData) {
    	// Turning this off makes dispatchTouchEvent pass events straight through and makes
    	// onScroll, onTouchEvent and both settle paths do nothing.
    	mIsAllowLoadMore = isAllowLoadMoreData;
    }
}
