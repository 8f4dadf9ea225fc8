package com.brivazo.galberen;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * A smooth scroller that tells its listener when it stops, so that the layout manager can jump
 * the rest of the way to a far target.
 */
public abstract class GalbeRenSmoothScroller extends LinearSmoothScroller {

    public interface OnStopListener {
        void onStop();
    }

    private final OnStopListener onStopListener;

    public GalbeRenSmoothScroller(Context context, OnStopListener onStopListener) {
        super(context);
        this.onStopListener = onStopListener;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (onStopListener != null) {
            onStopListener.onStop();
        }
    }
}
