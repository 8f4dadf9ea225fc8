/*
 * Drives a PullToRefreshExpandableListView with synthetic touch events under Robolectric. A short
 * drag must not refresh. A long drag must call the refresh listener once and leave the list
 * refreshing, with its header scrolled into view. onRefreshComplete must then scroll it back to
 * rest.
 */
package com.brivazo.uikit.listview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's pull-to-refresh list (its customized library): pulled down past its header and let go, it refreshes until the
 * screen says the refresh is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshJobsTest {

    /**
     * This is a four-event gesture: a down, a 40 px move, a jump to toY, then an up. The first
     * move gets the gesture started as a pull before the main jump. Afterwards 500 ms of looper
     * time let any scroll animation settle. For example, drag(list, 100, 700) moves to 140 and
     * then to 700.
     */
    static void drag(PullToRefreshExpandableListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pulledPastHeaderRefreshesUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only pulls from the start, at the top, can refresh, and the BRIVAZO animation style is
        // used.
        PullToRefreshExpandableListView list = new PullToRefreshExpandableListView(activity, PullToRefreshBase.Mode.PULL_FROM_START,
                PullToRefreshBase.AnimationStyle.BRIVAZO);
        // One group "a" with one child "b" gives the list real rows, shown from the top.
        list.getRefreshableView().setAdapter(new SimpleExpandableListAdapter(activity,
                java.util.Collections.singletonList(java.util.Collections.singletonMap("name", "a")),
                android.R.layout.simple_expandable_list_item_1, new String[] {"name"}, new int[] {android.R.id.text1},
                java.util.Collections.singletonList(java.util.Collections.singletonList(java.util.Collections.singletonMap("name", "b"))),
                android.R.layout.simple_list_item_1, new String[] {"name"}, new int[] {android.R.id.text1}));
        final List<String> refreshed = new ArrayList<String>();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshed.add("refresh");
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The pointer goes 100 to 140 to 120, a net 20 px, which the asserts show is too short to
        // start a refresh.
        drag(list, 100, 120);
        assertTrue(refreshed.isEmpty());
        assertFalse(list.isRefreshing());

        // A 600 px pull is far enough to refresh and reach the listener exactly once.
        drag(list, 100, 700);
        assertEquals(1, refreshed.size());
        assertTrue(list.isRefreshing());
        // A negative scrollY means the view stays scrolled up past its top, keeping the header in
        // view while refreshing.
        assertTrue(list.getScrollY() < 0);

        list.onRefreshComplete();
        // The idle lets the spring-back finish before scrollY is checked against 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());
    }
}
