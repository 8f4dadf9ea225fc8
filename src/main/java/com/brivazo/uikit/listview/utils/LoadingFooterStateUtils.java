/*
 * Finds the LoadingFooter of a RecyclerView and acts on it. wrapper keeps the adapter only when it
 * is a HeaderAndFooterRecyclerViewAdapter, and footer keeps that adapter's footer view only when
 * it is a LoadingFooter. Every public method goes through both lookups, so a list with no adapter,
 * another adapter or no such footer is left alone, and reading its state gives Normal.
 */
package com.brivazo.uikit.listview.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivazo.uikit.listview.view.LoadingFooter;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * The loading footer of a recycler list whose adapter is a HeaderAndFooterRecyclerViewAdapter: added
 * once as its footer, then switched between its states.
 */
public class LoadingFooterStateUtils {

    public static void init(Activity activity, RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        // A footer is added only when the adapter's footer view isn't already a LoadingFooter, so
        // calling init again doesn't stack a second footer.
        if (adapter != null && footer(adapter) == null) {
            adapter.addFooterView(new LoadingFooter(activity));
        }
    }

    public static void removeLoadingFooter(Activity activity, RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        LoadingFooter footer = adapter == null ? null : footer(adapter);
        if (footer != null) {
            adapter.removeFooterView(footer);
        }
    }

    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, LoadingFooter.State state) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        LoadingFooter footer = adapter == null ? null : footer(adapter);
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        LoadingFooter footer = adapter == null ? null : footer(adapter);
        // Normal, the state a new footer starts in, also stands for a missing footer.
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    private static HeaderAndFooterRecyclerViewAdapter wrapper(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // A null RecyclerView, a missing adapter or an adapter of any other class gives null.
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }

    private static LoadingFooter footer(HeaderAndFooterRecyclerViewAdapter adapter) {
        View view = adapter.getFooterView();
        return view instanceof LoadingFooter ? (LoadingFooter) view : null;
    }
}
