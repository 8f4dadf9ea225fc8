package com.brivazo.v2.waterfall.list;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The list waterfall's pull-to-refresh list (BaseWaterfallListFragment, BaseWaterfallFragment),
 * written from its callers: below the rows one footer shows either the "loading more" view or the
 * "no more" view that the fragment hands it.
 */
public class BaseWaterfallListView extends PullToRefreshListView {

    /** A scroll listener that hears the list's scrolls only. */
    public abstract static class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    private final FrameLayout mFooter;
    private View mLoadingFootView;
    private View mEndFootView;

    public BaseWaterfallListView(Context context) {
        super(context);
        mFooter = new FrameLayout(context);
        getRefreshableView().addFooterView(mFooter, null, false);
    }

    /** The view shown below the rows while more pages may come; shown from the start. */
    public void setLoadingFootView(View view) {
        if (mLoadingFootView != null) {
            mFooter.removeView(mLoadingFootView);
        }
        mLoadingFootView = view;
        mFooter.addView(view);
        showLoadingFootView();
    }

    /** The view shown below the rows once there is no more to load. */
    public void setEndFootView(View view) {
        if (mEndFootView != null) {
            mFooter.removeView(mEndFootView);
        }
        mEndFootView = view;
        mFooter.addView(view);
        view.setVisibility(View.GONE);
    }

    public void showLoadingFootView() {
        show(mLoadingFootView, mEndFootView);
    }

    public void showEndFootView() {
        show(mEndFootView, mLoadingFootView);
    }

    private static void show(View shown, View hidden) {
        if (shown != null) {
            shown.setVisibility(View.VISIBLE);
        }
        if (hidden != null) {
            hidden.setVisibility(View.GONE);
        }
    }

    public void scrollToTop() {
        getRefreshableView().setSelection(0);
    }
}
