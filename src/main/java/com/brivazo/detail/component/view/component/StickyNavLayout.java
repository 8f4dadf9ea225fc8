/*
 * A ScrollView that stacks a header, a tab bar and a view pager of lists, and decides during each
 * drag whether the outer scroll or the current page's list moves. onMeasure sizes the pager and
 * sets scrollThreshold, the scroll offset at which the tab bar counts as pinned.
 * onInterceptTouchEvent sends horizontal drags to the pager and vertical drags to the header or
 * the list, depending on scroll position. dispatchTouchEvent watches for a vertical drag crossing
 * the threshold and restarts the gesture with an ending event plus a synthetic ACTION_DOWN, so the
 * other scroller takes over mid-drag. findCurrentList refreshes currentList before each decision,
 * and pinned carries the handoff state between gestures.
 */
package com.brivazo.detail.component.view.component;

import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.ixronex.utils.ScreenUtils;
import com.brivazo.detail.common.view.DetialViewPager;

public class StickyNavLayout extends ScrollView {
    /**
     * Scroll offset at or past which the tab bar is treated as pinned; it equals the header height
     * minus 45dp and is recomputed on every measure.
     */
    private int scrollThreshold;
    /**
     * mLastX and mLastY hold the ACTION_DOWN point, and later the last intercepted move point once
     * a vertical drag is under way, so dx and dy are measured from there.
     */
    private float mLastX;
    private float mLastY;

    /**
     * Set once a move exceeds the touch slop vertically; cleared by every ACTION_UP or
     * ACTION_CANCEL, including the ones this class dispatches to itself during a handoff.
     */
    private boolean isVerticalDrag;
    private int mTouchSlop;

    private DetialViewPager viewPager;
    private View tabBar;
    private View headerView;

    /**
     * Page list found through the adapter; it keeps its previous value when the current fragment
     * has no view yet.
     */
    private GoodsListView currentList;

    /**
     * true when the list, not the outer scroll, owns vertical drags; only the two handoff branches
     * in dispatchTouchEvent change it.
     */
    private boolean pinned;
    /**
     * Marks the next ACTION_UP as the synthetic one that ends a downward handoff, so it is
     * dispatched while the list intercepts all touch.
     */
    private boolean forwardingTouch;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setMotionEventSplittingEnabled(false);

        // Inflates the header, tab bar and pager into this ScrollView; the three findViewById
        // lookups below depend on those ids being in that layout.
        LayoutInflater.from(context).inflate(R.layout.community_detail_tabs, this);

        headerView = findViewById(R.id.community_detail_head_root);
        tabBar = findViewById(R.id.detail_tab_root);
        viewPager = (DetialViewPager) findViewById(R.id.detail_viewpager);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs last, so the tabBar and headerView heights read here come from the
        // previous pass. Example at density 3 with h = 1920px and a 120px tab bar: the pager gets
        // 1920 - 120 - 135 = 1665px.
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        viewPager.getLayoutParams().height = h - tabBar.getMeasuredHeight() - ScreenUtils.getInstance().dipToPx(45.0F);

        // With a 600px header at density 3 the threshold is 600 - 135 = 465px, so at the threshold
        // a 45dp strip of header is still showing above the tab bar.
        scrollThreshold = headerView.getMeasuredHeight() - ScreenUtils.getInstance().dipToPx(45.0F);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private OnScrollListener scrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new vertical offset t is reported.
            scrollListener.onScroll(t);
        }
    }

    // Ignore focus requests from children so the layout does not jump to them
    @Override
    public void requestChildFocus(View child, View focused) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: //手指被按下的事件
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE: // 移动的事件
                float dx = x - mLastX;
                float dy = y - mLastY;

                // Once set, the flag stays set for the rest of the gesture, even if later moves
                // are small.
                if (!isVerticalDrag && Math.abs(dy) > mTouchSlop) {
                    isVerticalDrag = true;
                }

                // currentList is refreshed on every move because the user may have switched pages
                // since the last gesture.
                findCurrentList();
                if (currentList != null) {
                    // Handles a pinned list sitting at its very top that is dragged downward while
                    // the outer scroll is no further than the threshold; the drag is handed back
                    // to the outer scroll. The 0.58 factor requires the vertical distance to
                    // exceed 0.58 of the horizontal one, so dx = 100 needs dy > 58.
                    if (isVerticalDrag && pinned
                            && Math.abs(dy) > Math.abs(dx) * 0.58F
                            && dy > 0 // 下滑
                            && getScrollY() <= scrollThreshold // 顶部位置
                            && currentList.getFirstVisiblePosition() == 0
                            && currentList.getChildAt(0) != null
                            && currentList.getChildAt(0).getTop() >= 0) {

                        forwardingTouch = true;
                        // Ending the gesture through this method resets isVerticalDrag and,
                        // because forwardingTouch is set, delivers the UP while the list
                        // intercepts all touch. The copied ACTION_DOWN then starts a fresh gesture
                        // at the same point and resets mLastX and mLastY, so the outer scroll
                        // tracks the rest of the drag.
                        event.setAction(MotionEvent.ACTION_UP);
                        dispatchTouchEvent(event);
                        pinned = false;
                        MotionEvent ev = MotionEvent.obtain(event);
                        ev.setAction(MotionEvent.ACTION_DOWN);

                        boolean handled = dispatchTouchEvent(ev);
                        ev.recycle();
                        return handled;

                    } else if (isVerticalDrag && !pinned
                            && Math.abs(dy) > Math.abs(dx) * 0.58F
                            && dy < 0 // 上滑
                            && getScrollY() >= scrollThreshold) { // 临界位置

                        // Mirror case: an upward drag that reaches the threshold pins the tab bar.
                        // The gesture is cancelled rather than ended, which skips the
                        // UP-forwarding path, and a synthetic ACTION_DOWN then lets the list take
                        // over from this point.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        dispatchTouchEvent(event);
                        pinned = true;
                        MotionEvent ev = MotionEvent.obtain(event);
                        ev.setAction(MotionEvent.ACTION_DOWN);

                        boolean handled = dispatchTouchEvent(ev);
                        ev.recycle();
                        return handled;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Clears the drag flag so the next gesture must cross the slop again.
                isVerticalDrag = false;

                findCurrentList();
                if (currentList != null) {
                    // Re-enables list touch that a horizontal drag in onInterceptTouchEvent may
                    // have turned off.
                    currentList.setTouchDisabled(false);
                    // Only the synthetic UP from the downward handoff takes this path; the CANCEL
                    // from the upward handoff falls through to normal dispatch.
                    if (forwardingTouch && action == MotionEvent.ACTION_UP) {
                        currentList.setInterceptAllTouch(true);
                        boolean res = false;
                        try {
                            res = super.dispatchTouchEvent(event);
                        } catch (Exception e) {
                        }
                        // Interception is switched off right after this one dispatch, so no other
                        // event is affected.
                        currentList.setInterceptAllTouch(false);
                        forwardingTouch = false;
                        return res;
                    }
                }
                break;
        }

        // An exception thrown during dispatch is swallowed and the event is reported as unhandled.
        boolean res = false;
        try {
            res = super.dispatchTouchEvent(event);
        } catch (Exception e) {
        }
        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Distances run from the point stored in dispatchTouchEvent, or from the last move
                // recorded below during a vertical drag.
                float dx = x - mLastX;
                float dy = y - mLastY;

                findCurrentList();
                if (currentList != null) {

                    // 水平滑动，viewpager不响应垂直滑动
                    if (Math.abs(dx) * 0.58F > Math.abs(dy)
                            && Math.abs(dx) > mTouchSlop) {
                        // This move's vertical part is under 0.58 of its horizontal part, and its
                        // horizontal part is past the slop. The list stops taking touch, the pager
                        // may intercept, and this layout stops intercepting.
                        currentList.requestDisallowInterceptTouchEvent(true);
                        currentList.setTouchDisabled(true);
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        requestDisallowInterceptTouchEvent(true);
                        return false;
                    }

                    // 没吸顶之前头部滑动
                    if (getScrollY() < scrollThreshold) {
                        // The header has not yet scrolled away, so the list is kept out and
                        // ScrollView's default interception below moves the header.
                        currentList.requestDisallowInterceptTouchEvent(true);
                        requestDisallowInterceptTouchEvent(false);
                        break;

                    } else if (Math.abs(dy) > Math.abs(dx) * 0.58) {

                        // 下滑
                        if (getScrollY() <= scrollThreshold
                                && currentList.getFirstVisiblePosition() == 0
                                && currentList.getChildAt(0) != null
                                && currentList.getChildAt(0).getTop() >= 0
                                && dy > 0) {

                            // Reaching this else branch means scrollY is at least the threshold,
                            // so this downward case only holds at exactly the threshold with the
                            // list at its top. Returning true takes the drag for the outer scroll.
                            currentList.requestDisallowInterceptTouchEvent(true);
                            requestDisallowInterceptTouchEvent(false);
                            return true;

                            // 上滑
                        } else if (getScrollY() >= scrollThreshold
                                && dy < 0 || currentList.getFirstVisiblePosition() != 0
                                || currentList.getChildAt(0) == null
                                || currentList.getChildAt(0).getTop() < 0) {

                            // && binds tighter than ||, so the list keeps the drag on an upward
                            // move at the threshold and also whenever it is scrolled off its top,
                            // in either direction; the pager is told not to intercept.
                            viewPager.requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    }

                    // Moves are re-based only during a vertical drag, so jitter before the slop is
                    // crossed is still measured from the down point.
                    if (isVerticalDrag) {
                        mLastY = y;
                        mLastX = x;
                    }
                }

                break;
        }
        // As in dispatch, an exception from the default interception is swallowed and counts as no
        // interception.
        boolean res = false;
        try {
            res = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        return res;
    }

    private void findCurrentList() {
        // Requires the pager adapter to be a FragmentPagerAdapter whose fragment root views are
        // GoodsListView; a fragment without a view leaves currentList unchanged.
        int pos = viewPager.getCurrentItem();
        FragmentPagerAdapter a = (FragmentPagerAdapter) viewPager
                .getAdapter();
        Fragment f = a.getItem(pos);
        if (f != null && f.getView() != null) {
            currentList = (GoodsListView) f.getView();
        }
    }

    /**
     * Callback that receives the vertical scroll offset from onScrollChanged.
     */
    public interface OnScrollListener {
        void onScroll(int y);
    }
}
