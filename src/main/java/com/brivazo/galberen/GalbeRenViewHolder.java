/*
 * Wraps the given item view in a RecyclerView.ViewHolder with no fields or binding logic of its
 * own.
 */
package com.brivazo.galberen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * headerview & footerview的ViewHolder
 */
public class GalbeRenViewHolder extends RecyclerView.ViewHolder {

    public GalbeRenViewHolder(View itemView) {
        super(itemView);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }
}
