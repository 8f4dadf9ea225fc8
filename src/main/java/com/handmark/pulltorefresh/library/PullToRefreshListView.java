package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A ListView that refreshes when pulled. Its first row is a header that can't be selected, holding a
 * loading layout that shows while a refresh from the start runs over items, so an item's position
 * on the ListView is its index + 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private LoadingLayout mHeaderLoadingView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        FrameLayout frame = new FrameLayout(getContext());
        mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
        mHeaderLoadingView.setVisibility(View.GONE);
        frame.addView(mHeaderLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(frame, null, false);
    }

    /** A refresh from the start over items shows the list's header, at the top of the list, in place of the pulled one. */
    @Override
    protected void onRefreshing(boolean doScroll) {
        ListAdapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.isEmpty() || !getMode().showHeaderLoadingLayout()
                || getCurrentMode() == Mode.PULL_FROM_END) {
            super.onRefreshing(doScroll);
            return;
        }
        int scrollY = getScrollY() + getHeaderSize();
        super.onRefreshing(false);
        mHeaderLoadingView.setVisibility(View.VISIBLE);
        mHeaderLoadingView.refreshing();
        if (doScroll) {
            disableLoadingLayoutVisibilityChanges();
            setHeaderScroll(scrollY);
            getRefreshableView().setSelection(0);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        mHeaderLoadingView.reset();
        mHeaderLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
