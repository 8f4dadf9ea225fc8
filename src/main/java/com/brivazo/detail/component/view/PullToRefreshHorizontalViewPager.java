/*
 * Horizontal pull-to-refresh wrapper around a DetialViewPager. The base class gets the pager from
 * createRefreshableView and checks isReadyForPullStart and isReadyForPullEnd, which are true only
 * when the pager has an adapter and shows its first or last page. Adapter and page-change calls
 * are forwarded to the pager. dispatchTouchEvent keeps the last touch point in mLastX and mLastY
 * and, on each move, tells the parent whether it may intercept, so mostly horizontal drags stay
 * with this view.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.detail.common.view.DetialViewPager;
import com.brivazo.hotpatch.BreakPreverified;

public class PullToRefreshHorizontalViewPager extends PullToRefreshBase {
    /**
     * Threshold on the ratio of horizontal to vertical movement between two touch events; above
     * it, the parent is kept from intercepting.
     */
    private static final float THIS_IS_80_DEGRE = 0.58F;
    private int mLastX;
    private int mLastY;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createPager(context, attrs);
    }

    public PullToRefreshHorizontalViewPager(Context context) {
        super(context);
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public PullToRefreshHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the labels, so the one-argument constructor keeps the base
        // class's labels.
        setupLabels();
    }

    public void setupLabels() {
        com.handmark.pulltorefresh.library.c loadingLayoutProxy = (com.handmark.pulltorefresh.library.c)getLoadingLayoutProxy();
        // The end side gets blank labels, so a pull past the last page shows no text, while the
        // start side shows one string resource.
        loadingLayoutProxy.setPullLabel("", PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setRefreshingLabel("", PullToRefreshBase.Mode.PULL_FROM_END);
        loadingLayoutProxy.setReleaseLabel("", PullToRefreshBase.Mode.PULL_FROM_END);
        String label = getResources().getString(2131231150);
        loadingLayoutProxy.setPullLabel(label, PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(label, PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(label, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void setAdapter(PagerAdapter adapter) {
        ((DetialViewPager)getRefreshableView()).setAdapter(adapter);
    }

    public void setOnPageChangeListener(DetialViewPager.OnPageChangeListener listener) {
        ((DetialViewPager)getRefreshableView()).setOnPageChangeListener(listener);
    }

    public PagerAdapter getAdapter() {
        return ((DetialViewPager)getRefreshableView()).getAdapter();
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.HORIZONTAL;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean flag = false;
        int action = event.getAction();
        // Only down and move events update the last point, and move also decides parent
        // interception.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            if (action == MotionEvent.ACTION_MOVE) {
                float yDelta = Math.abs(y - mLastY);
                float xDelta = Math.abs(x - mLastX);
                // Example: a move of 10px across and 5px down gives 10/5 = 2 > 0.58, so the parent
                // may not intercept. No horizontal movement always lets the parent intercept, and
                // a purely horizontal move divides by zero to infinity, which keeps the event
                // here.
                boolean disallowIntercept = xDelta != 0.0F && xDelta / yDelta > THIS_IS_80_DEGRE ? true : false;
                // getParent must be a ViewGroup. The request is renewed on every move, so the
                // decision can change in the middle of a gesture.
                ViewGroup p = (ViewGroup)getParent();
                if (disallowIntercept)
                   p.requestDisallowInterceptTouchEvent(true);
                else
                   p.requestDisallowInterceptTouchEvent(false);
            }
            // The point is saved after the check, so each move is compared with the previous down
            // or move event and not with the first touch.
            mLastY = y;
            mLastX = x;
        }

        // Any exception from the base dispatch is caught, and the event is then reported as not
        // handled.
        try {
            flag = super.dispatchTouchEvent(event);
        } catch (Exception e) {

        }

        return flag;
    }


    protected DetialViewPager createPager(Context context, AttributeSet attrs) {
        DetialViewPager pager = new DetialViewPager(context, attrs);
        pager.setId(2131689499);
        return pager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        DetialViewPager pager = (DetialViewPager)getRefreshableView();
        // A pull from the start is possible only when an adapter is set and the first page is
        // showing.
        return (pager.getAdapter() != null) && (pager.getCurrentItem() == 0);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        DetialViewPager pager = (DetialViewPager)getRefreshableView();
        PagerAdapter adapter = pager.getAdapter();
        // The end is reached when the current item equals count minus one, for example page index
        // 4 of an adapter with 5 pages.
        return (adapter != null) && (pager.getCurrentItem() == -1 + adapter.getCount());
    }
}
