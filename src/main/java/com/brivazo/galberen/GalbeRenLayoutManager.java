/*
 * Drives a staggered grid whose smooth scrolls cover at most 20 positions. smoothScrollToPosition
 * aims a custom smooth scroller either at the target or at a point 20 positions from the current
 * first child. Once that scroller reports stop, a plain scrollToPosition to the real target is
 * posted. Both the direction vector and the 20-position clamp read getFirstChildPosition, which,
 * like getFirstChildOffset, looks only at the view at child index 0.
 */
package com.brivazo.galberen;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 瀑布流的layoutmanager
 */
public class GalbeRenLayoutManager extends StaggeredGridLayoutManager {

    public GalbeRenLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Posts the jump to the RecyclerView so scrollToPosition runs after the stop callback
        // returns, landing on the requested position even when the smooth part was clamped.
        GalbeRenSmoothScroller.OnStopListener onStopListener = new GalbeRenSmoothScroller.OnStopListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onStop() {
                recyclerView.post(new Runnable() {
                    {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }

                    @Override
                    public void run() {
                        scrollToPosition(position);
                    }
                });
            }
        };
        GalbeRenSmoothScroller mGalbeRenSmoothScroller = new GalbeRenSmoothScroller(recyclerView.getContext(),
                onStopListener) {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Only the y component is set: -1 when the target lies before the current first
                // child, otherwise 1.
                int direction = targetPosition < GalbeRenLayoutManager.this.getFirstChildPosition() ? -1 : 1;
                return new PointF(0, direction);
            }
        };
        // scroll at most 20 positions smoothly, then jump to the target once stopped
        if (getFirstChildPosition() >= position) {
            // Example: first child at 50 and target 10 gives 40 > 20, so the smooth part ends at
            // 30 and the stop listener then jumps to 10.
            if (getFirstChildPosition() - position > 20) {
                mGalbeRenSmoothScroller.setTargetPosition(getFirstChildPosition() - 20);
            } else {
                mGalbeRenSmoothScroller.setTargetPosition(position);
            }
        } else {
            if (position - getFirstChildPosition() > 20) {
                mGalbeRenSmoothScroller.setTargetPosition(getFirstChildPosition() + 20);
            } else {
                mGalbeRenSmoothScroller.setTargetPosition(position);
            }
        }
        startSmoothScroll(mGalbeRenSmoothScroller);
    }

    /**
     * Returns 0 when no children are attached, which looks the same as a real first position of 0.
     */
    public int getFirstChildPosition() {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        final View child = getChildAt(0);
        return getPosition(child);
    }

    /**
     * Top edge in pixels of the view at child index 0, or 0 with no children.
     */
    public int getFirstChildOffset() {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        final View child = getChildAt(0);
        return child.getTop();
    }

}
