/*
 * Lets one vertical gesture pass between scrolling this ScrollView and scrolling the list on the
 * pager's current page. onMeasure sizes the pager to fill the view below the tab bar and
 * recomputes mTopViewHeight. dispatchTouchEvent records the start point and detects a drag past
 * the touch slop. When direction and offset call for a switch, it ends the gesture for its current
 * target and replays the event as a fresh ACTION_DOWN with mListMode flipped.
 * onInterceptTouchEvent then decides, move by move, whether this view, the pager or the list takes
 * the event.
 */
package com.brivazo.detail.component.view;

import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.common.view.DetialViewPager;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.view.component.GoodsListView;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * ScrollView holding a header, a tab bar and a pager whose current page is a GoodsListView.
 * Vertical drags go to this view until the header scrolls past mTopViewHeight. After that, in list
 * mode, they go to the list, with the handover made by re-dispatching the gesture.
 */
public class StickyNavLayout extends ScrollView {

    private boolean mDragging;
    /**
     * Reference point for dx and dy: set on every ACTION_DOWN, including replayed ones, and moved
     * to the current point on each move that onInterceptTouchEvent sees while dragging.
     */
    private float mLastX;
    private float mLastY;
    private int mTouchSlop;
    /**
     * True while vertical drags belong to the list rather than to this view; changed only by the
     * replays in dispatchTouchEvent.
     */
    private boolean mListMode;

    // view
    private View mTop;
    private View mNav;
    private GoodsListView mListView;
    private DetialViewPager mViewPager;
    /**
     * Set just before a replayed ACTION_UP, so that the UP branch of dispatchTouchEvent passes
     * that UP on with the list intercepting all touches; cleared there.
     */
    private boolean mNextUpNotClickable;
    /**
     * Scroll offset in pixels past which the header counts as hidden; computed in onMeasure.
     */
    private int mTopViewHeight;

    private OnScrollListener mScrollListener;

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

    public StickyNavLayout(Context context) {
        this(context, null);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public StickyNavLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setMotionEventSplittingEnabled(false);
        LayoutInflater.from(context).inflate(R.layout.detail_goods_content_ly,
                this);
        mTop = findViewById(R.id.detail_goods_header);
        mNav = findViewById(R.id.goods_detail_header_tab_view);
        mViewPager = (DetialViewPager) findViewById(R.id.goods_detail_fragment_viewpager);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams rlParams = mViewPager.getLayoutParams();
        // Sets the pager's height to this view's height minus the tab bar and 45dp.
        // super.onMeasure has already measured the pager, so the new value applies from its next
        // measure. Example at density 3.0: 1920 - 150 - 135 = 1635 pixels.
        rlParams.height = getMeasuredHeight()
                - mNav.getMeasuredHeight()
                - ScreenTools.instance(getContext()).dip2px(45);

        if (mTop != null
                && mTopViewHeight != mTop.getMeasuredHeight()) {
            // Header height plus 15dp minus 45dp, that is, 30dp less than the header: a 900px
            // header at density 3.0 gives 900 + 45 - 135 = 810.
            mTopViewHeight = mTop.getMeasuredHeight()
                    + ScreenTools.instance(getContext()).dip2px(15)
                    - ScreenTools
                            .instance(getContext())
                            .dip2px(45);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(t);
        }
    }

    /**
     * Ignores focus requests from children so that a focus change does not
     * scroll this view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    /*
     * the mode: list, custom
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = x;
                mLastY = y;
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Any gesture end clears the drag flag and gives touch back to the list, which the
                // horizontal branch of onInterceptTouchEvent may have disabled.
                mDragging = false;
                getCurrentScrollView();
                if (mListView != null) {
                    mListView.setTouchDisabled(false);
                    // Reached through the replayed ACTION_UP when leaving list mode: the list
                    // intercepts all touch while the UP is dispatched, the flag is cleared, and
                    // the result is returned without the normal dispatch below.
                    if (mNextUpNotClickable
                            && action == MotionEvent.ACTION_UP) {
                        boolean e = false;
                        mListView.setInterceptAllTouch(true);
                        try {
                            e = super.dispatchTouchEvent(ev);
                        } catch (Exception ex) {
                        }
                        mListView.setInterceptAllTouch(false);
                        mNextUpNotClickable = false;
                        return e;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float dx = x - mLastX;
                final float dy = y - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                getCurrentScrollView();
                if (mListView != null) {
                    // A move counts as vertical when |dy| exceeds 0.58 times |dx|, roughly steeper
                    // than 30 degrees from horizontal: dx 10 with dy 6 passes since 6 > 5.8, and
                    // dx 10 with dy 5 does not.
                    if (mDragging && mListMode && Math.abs(dy) > Math.abs(dx) * 0.58f) {
                        if (dy > 0) {
                            // Leaving list mode: the finger moves down, the scroll offset is at or
                            // under mTopViewHeight, and the list is at its top, with item 0
                            // visible and not cut off.
                            if (getScrollY() <= mTopViewHeight
                                    && mListView.getFirstVisiblePosition() == 0
                                    && mListView.getChildAt(0) != null
                                    && mListView.getChildAt(0).getTop() >= 0) {
                                 // here needs a trick to dismiss the touch
                                 // action, otherwise
                                 // we may see the highlight bg and click handler
                                 // will be invoked
                                 mNextUpNotClickable = true;
                                 // The event is turned into an UP in place and sent through this
                                 // method, ending the list's gesture via the branch above. The
                                 // copy then re-enters as a DOWN, which resets mLastX and mLastY
                                 // so this view starts a fresh gesture from here.
                                 ev.setAction(MotionEvent.ACTION_UP);
                                 dispatchTouchEvent(ev);
                                 mListMode = false;
                                 MotionEvent e = MotionEvent.obtain(ev);
                                 e.setAction(MotionEvent.ACTION_DOWN);
                                 boolean handled = dispatchTouchEvent(e);
                                 e.recycle();
                                 return handled;
                            }
                        }
                    } else if (mDragging && !mListMode && Math.abs(dy) > Math.abs(dx) * 0.58f) {
                        // Entering list mode: the finger moves up with the header scrolled to
                        // mTopViewHeight or beyond. A CANCEL, which skips the mNextUpNotClickable
                        // path, ends this view's gesture before the DOWN replay starts a new one.
                        if (dy < 0 && getScrollY() >= mTopViewHeight) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            dispatchTouchEvent(ev);
                            mListMode = true;
                            MotionEvent e = MotionEvent.obtain(ev);
                            e.setAction(MotionEvent.ACTION_DOWN);
                            boolean handled = dispatchTouchEvent(e);
                            e.recycle();
                            return handled;
                        }
                    }
                }
                break;
            }
        }
        boolean e = false;
        // Exceptions from the framework dispatch are caught and reported as not handled.
        try {
            e = super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
        }
        return e;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE: {
                final float dx = x - mLastX;
                final float dy = y - mLastY;
                getCurrentScrollView();
                if (mListView != null) {
                    // Horizontal swipe past the slop: the list is disabled, then the pager is
                    // allowed to intercept, then this view and its parents are told not to. Each
                    // request passes up the parent chain, so this order leaves the pager free to
                    // take the swipe.
                    if (Math.abs(dx) * 0.58f > Math.abs(dy) && Math.abs(dx) > mTouchSlop) {
                        mListView.requestDisallowInterceptTouchEvent(true);
                        mListView.setTouchDisabled(true);
                        mViewPager.requestDisallowInterceptTouchEvent(false);
                        requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                    // While the header is still partly visible, vertical moves are left to
                    // ScrollView's own intercept logic below, so this view scrolls.
                    if (getScrollY() < mTopViewHeight) {
                        mListView.requestDisallowInterceptTouchEvent(true);
                        requestDisallowInterceptTouchEvent(false);
                        break;
                    } else if (Math.abs(dy) > Math.abs(dx) * 0.58) {
                        // Reached only with getScrollY() at or above mTopViewHeight, so this test
                        // holds only at exactly mTopViewHeight, with the list at its top and the
                        // finger moving down; this view then takes the move and scrolls the header
                        // back.
                        if (getScrollY() <= mTopViewHeight
                                && mListView.getFirstVisiblePosition() == 0
                                && mListView.getChildAt(0) != null
                                && mListView.getChildAt(0).getTop() >= 0
                                && dy > 0) {
                            mListView.requestDisallowInterceptTouchEvent(true);
                            requestDisallowInterceptTouchEvent(false);
                            return true;
                        } else if ((getScrollY() >= mTopViewHeight && dy < 0) || mListView
                                .getFirstVisiblePosition() != 0
                                || mListView.getChildAt(0) == null || mListView
                                .getChildAt(0).getTop() < 0) {
                            mViewPager.requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    }

                    // Moves the reference point only during a drag, so later dx and dy are
                    // measured from the last move rather than from the DOWN.
                    if (mDragging) {
                        mLastX = x;
                        mLastY = y;
                    }
                }
                break;
            }
        }
        boolean e = false;
        try {
            e = super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
        }
        return e;
    }

    /*
     * get current scroll view
     */
    private void getCurrentScrollView() {
        // The pager's adapter must be a FragmentPagerAdapter, and a page's root view must be a
        // GoodsListView, or the casts fail. If the current page has no view, mListView keeps the
        // previous list.
        int currentItem = mViewPager.getCurrentItem();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) mViewPager.getAdapter();
        Fragment fragment = adapter.getItem(currentItem);
        if (fragment != null && fragment.getView() != null) {
            mListView = (GoodsListView) fragment.getView();
        }
    }
}
