package com.brivazo.galberen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The goods waterfall without pull-to-refresh, as the shop page's tabs use it: the list is paged
 * from its bottom only, and its scrolling is reported with the first visible position.
 */
public class GalbeRenWithoutPTR extends GalbeRen {

    public interface OnGalbeRenScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int state);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollPositionChanged(RecyclerView recyclerView, int firstVisibleItem, int top);
    }

    public GalbeRenWithoutPTR(Context context) {
        super(context);
    }

    public GalbeRenWithoutPTR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnGalbeRenScrollListener listener) {
        setOnScrollListener(listener == null ? null : new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int position, int offset) {
                View first = recyclerView.getChildAt(0);
                listener.onScrollPositionChanged(recyclerView, position, first == null ? 0 : first.getTop());
            }
        });
    }

    /** Its two columns scroll as the shop's lists expect (SmoothScrollStaggeredLayoutManager). */
    @Override
    protected StaggeredGridLayoutManager createLayoutManager() {
        return new SmoothScrollStaggeredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    /** No pull to refresh: a drag down never starts one. */
    @Override
    protected boolean childIsOnTop() {
        return false;
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) getRefreshView();
    }

    public void smoothScrollToPosition(int position) {
        getRecyclerView().smoothScrollToPosition(position);
    }

    /** A page came in and more may follow. */
    public void loadMoreFinished() {
        hideFooter();
        enableLoadMore();
    }

    /** The last page came in: the end footer shows and the bottom asks for no more. */
    public void loadAllFinished() {
        disableLoadMore();
        noMoreFooter();
    }

    public void resetLoadState() {
        hideFooter();
        enableLoadMore();
    }

    public void showLoadMoreFooter() {
        loadingFooter();
    }

    public void showNoMoreFooter() {
        noMoreFooter();
    }

    public void stopLoading() {
        hideFooter();
    }
}
