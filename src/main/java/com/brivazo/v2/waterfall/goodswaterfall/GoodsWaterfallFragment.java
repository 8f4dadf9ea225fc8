/*
 * Shows a goods waterfall page by page. onCreate reads the request url and base parameters from
 * the arguments and makes the adapter, onCreateView builds the list view and wires its refresh and
 * scroll-bottom callbacks, and onActivityCreated asks for the first page. loadFirstPage hands a
 * first page to the view's refreshOver, and onRefreshOver passes any page it is given to
 * onDataLoaded, which replaces the rows. A next page goes straight to appendData. Both read the
 * page's cursor and end flag into mBookId and mNoMoreData, which the next request and the footer
 * depend on.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.galberen.GalbeRenWithoutPTR;
import com.garvebex.RefreshLayout;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A goods waterfall fragment: the pages of the book at the url its arguments name ("req_url"),
 * asked for with mParams (the arguments' "parames" to begin with), the first on creation and on a pull, the next (by the cursor mBookId)
 * when the list nears its bottom, until the last page.
 */
public class GoodsWaterfallFragment extends MGBaseFragment {
    protected GoodsWaterfallAdapter mAdapter;
    protected GalbeRen mRefreshView;
    protected WaterfallLoader mLoader;
    /**
     * Base query of every request; each request gets its own copy, so the cursor added for a next
     * page never stays here.
     */
    protected Map<String, String> mParams = new HashMap<String, String>();
    protected String mBaseUrl;
    /**
     * Cursor of the next page, taken from the last page read; empty before any page and after
     * refresh.
     */
    protected String mBookId = "";
    /**
     * True from a first-page request until onRefreshOver runs.
     */
    protected boolean mRefreshing;
    /**
     * Lets only one next-page request run at a time.
     */
    protected boolean mLoadingMore;
    /**
     * The last page's isEnd; once true, loadNextPage does nothing until refresh clears it.
     */
    protected boolean mNoMoreData;
    /** The list shows no empty view of its own when false; the empty text then shows. */
    protected boolean mUseDefaultEmpty = true;
    /** The book's head pictures, as its last first page gave them. */
    protected List<ImageData> mHeadData;
    /**
     * Set by setEmptyText and read only in onCreateView.
     */
    private CharSequence mEmptyText;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBaseUrl = getArguments().getString("req_url");
            // Anything but a Map under "parames", or no such key, leaves mParams empty; a Map's
            // entries are copied in through an unchecked cast.
            Object params = getArguments().getSerializable("parames");
            if (params instanceof Map) {
                mParams.putAll((Map<String, String>) params);
            }
        }
        mAdapter = createAdapter();
    }

    protected GoodsWaterfallAdapter createAdapter() {
        return new GoodsWaterfallAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRefreshView = new GalbeRenWithoutPTR(getActivity());
        mRefreshView.setAdapter(mAdapter);
        // An empty view is made only when the default one is turned off or a text was given; with
        // the defaults and no text, none is set. It starts hidden, and setListData shows it for an
        // empty first page.
        if (!mUseDefaultEmpty || mEmptyText != null) {
            TextView empty = new TextView(getActivity());
            empty.setGravity(Gravity.CENTER);
            empty.setText(mEmptyText);
            mRefreshView.setEmptyView(empty);
            mRefreshView.hideEmptyView();
        }
        mRefreshView.setOnScrollBottomListener(new GalbeRen.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                loadNextPage();
            }
        });
        mRefreshView.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onRefreshOver(Object arg) {
                mRefreshing = false;
                // A null or any other non-MGBaseData arg only clears mRefreshing and leaves the
                // rows as they were.
                if (arg instanceof MGBaseData) {
                    onDataLoaded((MGBaseData) arg);
                }
            }
        });
        return mRefreshView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFirstPage();
    }

    /**
     * Takes effect only if called before onCreateView, the one place the text is read, and needs
     * the fragment attached to an activity.
     */
    protected void setEmptyText(int textId) {
        mEmptyText = getActivity().getString(textId);
    }

    protected WaterfallLoader createLoader() {
        return new GoodsWaterfallLoader(mBaseUrl);
    }

    /**
     * The loader is made once, on first use, from mBaseUrl as it is then, so onCreate must have
     * read the url before the first request.
     */
    public WaterfallLoader getDataLoader() {
        if (mLoader == null) {
            mLoader = createLoader();
        }
        return mLoader;
    }

    /** Starts again from the first page. */
    public void refresh() {
        // Clearing the end flag lets scroll-bottom loads run again after the list had reached its
        // last page.
        mBookId = "";
        mNoMoreData = false;
        loadFirstPage();
    }

    public void loadFirstPage() {
        mRefreshing = true;
        getDataLoader().loadFirstPage(new HashMap<String, String>(mParams), new WaterfallLoader.LoadCallback() {
            @Override
            public void onSuccess(MGBaseData data) {
                // If there is no view, the page is dropped and mRefreshing stays true.
                if (mRefreshView != null) {
                    mRefreshView.refreshOver(data);
                }
            }

            @Override
            public void onFailed(int type, String info) {
                if (mRefreshView != null) {
                    mRefreshView.refreshOver(null);
                    mRefreshView.onFirstRefreshFailed();
                }
            }
        });
    }

    public void loadNextPage() {
        // Repeated scroll-bottom calls during a load, or any after the last page, send no request.
        if (mLoadingMore || mNoMoreData) {
            return;
        }
        mLoadingMore = true;
        // With mParams {q=a} and mBookId "7" the request gets {q=a, mbook=7}, while mParams stays
        // {q=a}, so first-page requests never carry a stale cursor.
        Map<String, String> params = new HashMap<String, String>(mParams);
        params.put("mbook", mBookId);
        getDataLoader().loadNextPage(params, new WaterfallLoader.LoadCallback() {
            @Override
            public void onSuccess(MGBaseData data) {
                mLoadingMore = false;
                appendData(data);
            }

            @Override
            public void onFailed(int type, String info) {
                mLoadingMore = false;
                // The cursor is unchanged, so the next scroll-bottom asks for the same page again.
                mRefreshView.onLoadMoreFailed();
            }
        });
    }

    /** A first page: the list shows its goods (or its empty view), the footer whether more follow. */
    public void onDataLoaded(MGBaseData data) {
        // handleResult must run first, because showFooter reads the mNoMoreData it sets. data must
        // be an MGBookData, or the casts throw.
        handleResult(data);
        setListData(((MGBookData) data).getResult().getList());
        showFooter();
    }

    /** A loaded page's book: its cursor and whether it is the last. */
    protected void handleResult(MGBaseData data) {
        prepareData(data);
    }

    protected void prepareData(MGBaseData data) {
        MGBookData.BookWaterfallFlowData page = ((MGBookData) data).getResult();
        mBookId = page.mbook;
        mNoMoreData = page.isEnd;
    }

    protected void setListData(List<GoodsWaterfallData> list) {
        mAdapter.setData(list);
        // Decided per first page: an empty one shows the empty view, any other hides it.
        if (list.isEmpty()) {
            mRefreshView.showEmptyView();
        } else {
            mRefreshView.hideEmptyView();
        }
    }

    protected void setHeadData(List<ImageData> head) {
        mHeadData = head;
    }

    /** A next page: its goods follow the list's. */
    public void appendData(MGBaseData data) {
        MGBookData.BookWaterfallFlowData page = ((MGBookData) data).getResult();
        mBookId = page.mbook;
        mNoMoreData = page.isEnd;
        // Unlike setListData, this never touches the empty view.
        mAdapter.appendData(page.getList());
        showFooter();
    }

    private void showFooter() {
        // Picks the footer from the page just read: the end footer after the last page, otherwise
        // the loading one.
        if (mNoMoreData) {
            mRefreshView.showEndFooter();
        } else {
            mRefreshView.showLoadingFooter();
        }
    }
}
