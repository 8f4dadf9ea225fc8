package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the HeaderAndFooterRecyclerView library (not served): the adapter wrapper under the
 * short name that MGRecycleView uses.
 */
public class d extends HeaderAndFooterRecyclerViewAdapter {
    public d(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
