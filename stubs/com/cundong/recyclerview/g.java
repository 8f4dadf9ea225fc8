/*
 * Each helper acts only when the list's adapter is a HeaderAndFooterRecyclerViewAdapter; with a
 * null list or any other adapter it does nothing.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the HeaderAndFooterRecyclerView library's helpers (not served): a adds a header
 * view and b a footer view to a list whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class g {

    public static void a(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            adapter.addHeaderView(view);
        }
    }

    public static void b(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            adapter.addFooterView(view);
        }
    }

    public static void removeHeaderView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            adapter.removeHeaderView(view);
        }
    }

    public static void removeFooterView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            adapter.removeFooterView(view);
        }
    }

    static HeaderAndFooterRecyclerViewAdapter wrapper(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }
}
