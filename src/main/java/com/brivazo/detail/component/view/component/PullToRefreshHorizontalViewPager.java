/*
 * Hosts a DetialViewPager inside the pull-to-refresh base so that pulling horizontally past the
 * first or last page shows a loading layout. The base obtains the pager through
 * createRefreshableView, and the adapter and listener methods forward to it after casting.
 * dispatchTouchEvent keeps the last pointer position between events to decide whether the parent
 * may intercept a move. The readiness checks only allow a pull at page 0 or at the adapter's last
 * page, and never while no adapter is set.
 */
package com.brivazo.detail.component.view.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.brivazo.R;
import com.brivazo.detail.common.view.DetialViewPager;
import com.brivazo.hotpatch.BreakPreverified;

public class PullToRefreshHorizontalViewPager extends PullToRefreshBase
{

    /**
     * Last pointer x and y from the previous DOWN or MOVE event, used to measure the next move's
     * distance.
     */
    private int mLastX;
    private int mLastY;
    
    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs)
    {
        return createViewPager(context, attrs);
    }

    public PullToRefreshHorizontalViewPager(Context context)
    {
        super(context);
        // Never executed; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public PullToRefreshHorizontalViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor sets the labels; the one-argument constructor leaves the base
        // defaults.
        setupLabels();
    }

    public void setupLabels()
    {
        // The end-side loading layout gets empty labels, while the start side shows the same
        // string resource for pull, refreshing and release.
        ILoadingLayout end = getLoadingLayoutProxy(false, true);
        end.setPullLabel("");
        end.setRefreshingLabel("");
        end.setReleaseLabel("");

        String pullStartText = getResources().getString(R.string.components_pull_to_mix_top_detail);
        ILoadingLayout start = getLoadingLayoutProxy(true, false);
        start.setPullLabel(pullStartText);
        start.setRefreshingLabel(pullStartText);
        start.setReleaseLabel(pullStartText);
    }

    /**
     * These casts rely on createViewPager returning a DetialViewPager as the refreshable view.
     */
    public void setAdapter(PagerAdapter adapter)
    {
        ((DetialViewPager) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnPageChangeListener(DetialViewPager.OnPageChangeListener listener)
    {
        ((DetialViewPager) getRefreshableView()).setOnPageChangeListener(listener);
    }

    public PagerAdapter getAdapter()
    {
        return ((DetialViewPager) getRefreshableView()).getAdapter();
    }

    /**
     * Tells the base to track horizontal pulls; it is final so subclasses keep that axis.
     */
    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection()
    {
        return PullToRefreshBase.Orientation.HORIZONTAL;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (action == MotionEvent.ACTION_MOVE)
            {
                // E.g. dx 10, dy 10 gives a ratio of 1 > 0.58, a swipe; dx 5, dy 10 gives 0.5, not
                // a swipe. dy 0 with dx above 0 divides to infinity and counts as a swipe, while
                // dx 0 never does.
                float dy = Math.abs(y - mLastY);
                float dx = Math.abs(x - mLastX);
                // Mostly horizontal moves keep the parent from intercepting.
                boolean isSwipe = dx != 0 && dx / dy > 0.58f;

                ViewGroup parent = (ViewGroup) getParent();
                if (isSwipe)
                    parent.requestDisallowInterceptTouchEvent(true);
                else
                    parent.requestDisallowInterceptTouchEvent(false);
            }
            // Saved after the check so the next MOVE compares against this event, and a DOWN
            // resets the starting point.
            mLastY = y;
            mLastX = x;
        }
        // Any exception thrown while dispatching is swallowed, and the event is then reported as
        // not handled.
        try
        {
            return super.dispatchTouchEvent(event);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Protected so a subclass can build a different DetialViewPager; the pager always gets the
     * same fixed resource id.
     */
    protected DetialViewPager createViewPager(Context context, AttributeSet attrs)
    {
        DetialViewPager pager = new DetialViewPager(context, attrs);
        pager.setId(R.id.pull_to_mix_top_pager_id);
        return pager;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // Pull from the start is ready only when an adapter is set and the first page, index 0, is
        // showing.
        DetialViewPager refreshView = (DetialViewPager) getRefreshableView();
        final PagerAdapter adapter = refreshView.getAdapter();
        if (null != adapter)
            return refreshView.getCurrentItem() == 0;
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        // With an adapter of 5 pages this is ready only on index 4; with no adapter a pull from
        // the end is never ready.
        DetialViewPager refreshView = (DetialViewPager) getRefreshableView();
        PagerAdapter adapter = refreshView.getAdapter();
        if (adapter != null)
            return refreshView.getCurrentItem() == adapter.getCount() - 1;
        return false;
    }
}
