package com.cundong.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the HeaderAndFooterRecyclerView library's divider (not served): leaves a gap of the
 * given size after each item of the wrapped adapter, none after its headers and footers.
 */
public class a_2 extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final HeaderAndFooterRecyclerViewAdapter mAdapter;

    public a_2(Context context, int size, HeaderAndFooterRecyclerViewAdapter adapter) {
        mSize = size;
        mAdapter = adapter;
    }

    public a_2(Context context, int size, int span, HeaderAndFooterRecyclerViewAdapter adapter) {
        this(context, size, adapter);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || mAdapter == null || mAdapter.isHeader(position) || mAdapter.isFooter(position)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, Math.max(0, mSize));
        }
    }
}
