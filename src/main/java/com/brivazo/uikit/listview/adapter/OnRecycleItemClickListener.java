package com.brivazo.uikit.listview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Told of a tap on an item of a recycler list. */
public interface OnRecycleItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position);
}
