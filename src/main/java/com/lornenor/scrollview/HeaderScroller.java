/*
 * Animates a header toward a target top margin by calling HeadLoadingView.offsetHeader one step at
 * a time. The constructor fixes the direction and the delay between steps. Each scrollToTarget
 * call moves one step, snaps to the target once it is reached or passed, and otherwise reposts
 * itself on the header. The listener must be set before scrolling starts, and it is told once,
 * when the target is reached.
 */
package com.lornenor.scrollview;

import android.view.ViewGroup;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Moves a HeadLoadingView's top margin toward a target, 15 pixels per step, spacing the steps to
 * fill the requested duration.
 */
public class HeaderScroller {

    public HeaderScroller(int orignMargin, int targetMargin, int duration) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.stepSize = 15;
        this.delay = 10;
        this.finished = false;
        this.movingUp = true;
        // Example: going from 0 to -100 over 200 ms covers 100 pixels, or 6.67 steps, so delay is
        // (int)(200 / 6.67) = 30 ms, and movingUp stays true because the margin shrinks.
        float margin = Math.abs(orignMargin - targetMargin);
        if (orignMargin < targetMargin) {
            this.movingUp = false;
        }
        float stepCount = margin / this.stepSize;
        this.targetMargin = targetMargin;
        this.delay = (int) (duration / stepCount);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void scrollToTarget(final HeadLoadingView header) {
        this.finished = false;
        ViewGroup.LayoutParams temp = header.getLayoutParams();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) temp;
        if (this.movingUp) {
            // A positive offset makes offsetHeader lower the top margin, which is the upward
            // direction; the header also clamps at its own minimum margin.
            header.offsetHeader(this.stepSize);
            // params is the header's own layout params object, so the snap writes straight into
            // it.
            if (params.topMargin <= this.targetMargin) {
                params.topMargin = this.targetMargin;
                this.finished = true;
            }
        } else {
            header.offsetHeader(-this.stepSize);
            if (params.topMargin >= this.targetMargin) {
                params.topMargin = this.targetMargin;
                this.finished = true;
            }
        }
        if (this.finished) {
            if (this.finished && this.listener != null) {
                this.listener.onScrollFinished();
            }
        } else {
            // Not there yet, so repeat after the computed delay on the header's message queue.
            header.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    HeaderScroller.this.scrollToTarget(header);
                }
            }, this.delay);
        }
    }

    private int delay;
    private boolean finished;
    private ScrollListener listener;
    private boolean movingUp;
    private int stepSize;
    private int targetMargin;
}
