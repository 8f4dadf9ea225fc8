/*
 * Layout manager that limits a smooth scroll to 20 positions from the first child, then jumps
 * straight to the requested position once the scroller stops. The target cap and the scroll vector
 * both rely on getFirstChildPosition, the adapter position of the child at index 0, or 0 when
 * there are no children.
 */
package com.brivazo.galberen;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 平滑滚动最多滚动20个位置，停止后直接跳到目标位置
 */
public class SmoothScrollStaggeredLayoutManager extends StaggeredGridLayoutManager {

    public SmoothScrollStaggeredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        // When the scroller reports a stop, the jump is posted to the RecyclerView so that it runs
        // after the current callback returns rather than inside it.
        GalbeRenSmoothScroller.OnStopListener scroller = new GalbeRenSmoothScroller.OnStopListener() {
            @Override
            public void onStop(){
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToPosition(position);
                    }
                });
            }
        };

        GalbeRenSmoothScroller smoothScroller = new GalbeRenSmoothScroller(recyclerView.getContext(), scroller) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Vertical only: -1 scrolls up when the target lies before the first child,
                // otherwise 1 scrolls down.
                int dir =  (targetPosition < getFirstChildPosition()) ? -1 : 1;
                return new PointF(0, dir);
            }
        };

        // E.g. with the first child at 100 and a target of 10, the gap of 90 exceeds 20, so the
        // smooth scroll aims at 80 and the stop listener then jumps to 10; a gap of 20 or less is
        // scrolled in full.
        if(getFirstChildPosition() >= position) {
            if(getFirstChildPosition() - position > 20) {
                smoothScroller.setTargetPosition(getFirstChildPosition() - 20);
            } else {
                smoothScroller.setTargetPosition(position);
            }
        } else if(position - getFirstChildPosition() > 20) {
            smoothScroller.setTargetPosition(getFirstChildPosition() + 20);
        } else {
            smoothScroller.setTargetPosition(position);
        }
        startSmoothScroll(smoothScroller);
    }

    public int getFirstChildPosition( ){
        return getChildCount() == 0 ? 0 : getPosition(getChildAt(0));
    }

    public int getFirstChildTop( ){
        return getChildCount() == 0 ? 0 : getChildAt(0).getTop();
    }
}
