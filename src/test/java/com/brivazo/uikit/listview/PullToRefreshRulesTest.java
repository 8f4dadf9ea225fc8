/*
 * Checks the pull rules of the pull-to-refresh library under Robolectric. The show helper builds
 * an expandable list in a given mode, with a two-way listener that appends "down" or "up" to the
 * calls field. Each test then drags or calls refresh methods and checks the recorded calls,
 * isRefreshing, the scroll offset or the header's height. JUnit 4 makes a new instance for each
 * test, so calls starts empty every time.
 */
package com.brivazo.uikit.listview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
 * The pull's rules: a disabled list ignores pulls, a pull from the end tells the two-way listener
 * so, and a refresh started by code tells the listener as a pull does; a list's items sit below
 * its one header, which takes no room until a refresh runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRulesTest {

    /**
     * Records listener calls in the order they arrive.
     */
    final List<String> calls = new ArrayList<String>();

    /**
     * OnRefreshListener2 has separate callbacks for pulls from the start and from the end, so the
     * recorded word shows which end fired.
     */
    PullToRefreshExpandableListView show(PullToRefreshBase.Mode mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshExpandableListView list = new PullToRefreshExpandableListView(activity, mode,
                PullToRefreshBase.AnimationStyle.SCALE);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static void drag(PullToRefreshBase<?> list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The first move goes 40 px in the drag's own direction. For example, 700 to 0 first moves
        // to 660, so an upward drag starts upward.
        float step = toY > fromY ? 40 : -40;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + step, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void disabledListIgnoresPulls() {
        PullToRefreshExpandableListView list = show(PullToRefreshBase.Mode.DISABLED);
        // A 600 px downward drag that would refresh an enabled list, as PullToRefreshJobsTest
        // shows.
        drag(list, 100, 700);
        assertTrue(calls.isEmpty());
        assertFalse(list.isRefreshing());
    }

    @Test
    public void pullFromEndTellsPullUp() {
        PullToRefreshExpandableListView list = show(PullToRefreshBase.Mode.PULL_FROM_END);
        // Dragging from 700 up to 0 pulls from the end. The positive scrollY shows the view
        // scrolled down past its end.
        drag(list, 700, 0);
        assertEquals("[up]", calls.toString());
        assertTrue(list.getScrollY() > 0);
    }

    @Test
    public void listItemsSitBelowAHeaderThatShowsOnlyWhileRefreshing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-argument constructor leaves the mode at the library's default.
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = list.getRefreshableView();
        // The ListView holds exactly one header at position 0. The header is not enabled as a row
        // and has zero height while idle.
        assertEquals(1, rows.getHeaderViewsCount());
        assertFalse(rows.getAdapter().isEnabled(0));
        assertEquals(0, rows.getChildAt(0).getHeight());
        // Starting a refresh from code gives the header height once the 500 ms idle lets it
        // expand.
        list.setRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(rows.getChildAt(0).getHeight() > 0);
        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, rows.getChildAt(0).getHeight());
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void refreshByCodeTellsPullDownOnceUntilComplete() {
        PullToRefreshExpandableListView list = show(PullToRefreshBase.Mode.PULL_FROM_START);
        list.setRefreshing();
        // A second call while already refreshing does not reach the listener again, so "[down]"
        // appears once.
        list.setRefreshing();
        assertEquals("[down]", calls.toString());
        assertTrue(list.isRefreshing());
        list.onRefreshComplete();
        // isRefreshing turns false at once, without idling the looper.
        assertFalse(list.isRefreshing());
    }
}
