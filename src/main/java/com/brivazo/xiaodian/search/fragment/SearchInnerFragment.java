/*
 * Runs the goods waterfall for in-shop search results and loads pages through a ShopBookLoader
 * that is created on first use. Each request map is merged from mParams, the onlyFacet flag and
 * extraParams. A response is shown only when its sort type equals the one last given to
 * setSortType2. The optional top button reaches the registered TopClickListener through
 * TopButtonClickListener, and the first onResume posts an INIT_SEND_EVENT intent on the event bus.
 */
package com.brivazo.xiaodian.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.model.MGBaseData;
import com.brivazo.galberen.SmoothScrollStaggeredLayoutManager;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.GoodsWaterfallFragment;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.xiaodian.search.widget.ShopSearchNavLayout;
import com.brivazo.xiaodian.shop.data2.ShopBookLoader;

import java.util.HashMap;
import java.util.Map;

public class SearchInnerFragment extends GoodsWaterfallFragment implements ShopSearchNavLayout.SearchNavListener {

    private Map<String, String> extraParams = null;

    /**
     * Starts empty, and ShopBookLoader stamps its filter value as the response sort type, so when
     * no filter is set both sides are empty and responses match.
     */
    private String sortType = "";

    /**
     * Only the first loadFirstPage shows the progress indicator; later refreshes skip it.
     */
    private boolean firstLoad = true;
    private MGBookData bookData;

    TopClickListener topListener;

    public static final String INIT_SEND_EVENT = "init_send_event";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The empty-state text and the adapter's tracking page id are set before the base setup is
        // called.
        mUseDefaultEmpty = false;
        setEmptyText(R.string.search_in_empty_tip);
        mAdapter.setTrackPageId(mPageUrl);
        super.onActivityCreated(savedInstanceState);
    }


    public void removeParam(String param) {
        // Does nothing when there are no params or the key is empty.
        if (mParams == null || TextUtils.isEmpty(param)) {
            return;
        }
        mParams.remove(param);
    }

    private  RecyclerView mRecyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for isAtTop, which reads the first child and the layout manager from it.
        mRecyclerView = (RecyclerView) mRefreshView.getRefreshView();
        View topButton = view.findViewById(R.id.search_result_top_btn);
        // The button is optional in the layout; without it no click listener is attached.
        if (topButton != null)
            topButton.setOnClickListener(new TopButtonClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so the intent goes out on the first resume only and
        // not on later returns to this fragment.
        if (initEventPending) {
            initEventPending = false;
            Intent intent = new Intent(INIT_SEND_EVENT);
            MgEventHelper.getBus().post(intent);
        }
    }

    @Override
    public void refresh() {
        // Jumps back to the first row before reloading the list.
        if (mRefreshView != null)
            mRefreshView.setSelection(0);
        super.refresh();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }


    public void setSortType2(String sortType) {
        this.sortType = sortType;
    }

    public void setBookData(MGBookData bookData) {
        this.bookData = bookData;
    }

    /**
     * When set, every page request carries onlyFacet=1.
     */
    public boolean onlyFacet = false;
    private boolean initEventPending = true;

    @Override
    public void loadFirstPage() {
        mRefreshing = true;
        mLoadingMore = false;
        // Keys are merged in the order mParams, onlyFacet, extraParams, so a later source
        // overwrites an earlier one on the same key.
        Map<String,String> param = new HashMap<String, String>();
        if (mParams != null) {
            param.putAll(mParams);
        }
        if (onlyFacet) {
            param.put("onlyFacet", "1");
        }
        if (extraParams != null && extraParams.size() > 0) {
            param.putAll(extraParams);
        }
        if (firstLoad) {
            showProgress();
            firstLoad = false;
        }

        // Created on first use and then reused by loadNextPage.
        if(mLoader == null) {
           mLoader = createLoader();
        }

        mLoader.loadFirstPage(param, new WaterfallLoader.LoadCallback() {
            @Override
            public void onSuccess(MGBaseData data) {
                // The response can arrive after the view or activity is gone; all UI work is
                // skipped then.
                if (mRefreshView == null || getActivity() == null) {
                    return;
                }
                hideProgress();
                if (!mRefreshView.isShown())
                    mRefreshView.setVisibility(View.VISIBLE);

                mRefreshView.refreshOver(data);
            }

            @Override
            public void onFailed(int errcode, String reason) {
                if (mRefreshView == null || getActivity() == null) {
                    return;
                }
                hideProgress();
                // If the list was never shown, it is made visible and told that the first refresh
                // failed.
                if (!mRefreshView.isShown()) {
                    mRefreshView.setVisibility(View.VISIBLE);
                    mRefreshView.onFirstRefreshFailed();
                }

                mRefreshView.refreshOver(null);
                // The empty view appears only when no earlier items remain, so a failed refresh
                // keeps old results on screen.
                if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
                    mRefreshView.showEmptyView();
                }
            }
        });
    }

    @Override
    public void loadNextPage() {
        // Prevents overlapping page requests and stops once no more data is flagged.
        if (mLoadingMore || mNoMoreData) {
            return;
        }
        mLoadingMore = true;
        Map<String,String> param = new HashMap<String, String>();
        // Put first, so mParams or extraParams can replace the mbook value.
        param.put("mbook", mBookId);
        if (mParams != null) {
            param.putAll(mParams);
        }
        if (onlyFacet) {
            param.put("onlyFacet","1");
        }
        if (extraParams != null && extraParams.size() > 0) {
            param.putAll(extraParams);
        }

        if(mLoader == null) {
            mLoader = createLoader();
        }

        mLoader.loadNextPage(param, new WaterfallLoader.LoadCallback() {
            @Override
            public void onSuccess(MGBaseData data) {
                // Reset before the activity check, so a fragment that has lost its activity does
                // not leave paging blocked.
                mLoadingMore = false;
                if (getActivity() == null) {
                    return;
                }
                appendData(data);
            }

            @Override
            public void onFailed(int errcode, String reason) {
                mLoadingMore = false;
                mRefreshView.onLoadMoreFailed();
            }
        });
    }

    @Override
    public void onDataLoaded(MGBaseData data) {
        //更新sortType
        MGBookData bookData = (MGBookData) data;
        String sortType = bookData.getResult().getSortType();

        //只有返回的sortType与当前sortType一致时才更新数据
        if (this.sortType.equals(sortType)) {
            // Example: with sortType set to "new", a response stamped "hot" by an older filter is
            // dropped without touching the adapter.
            mAdapter.setSortType(sortType);
            super.onDataLoaded(data);
        }
    }

    public void scrollToTop() {
        if (mRefreshView != null) {
            mRefreshView.setSelection(0);
        }
    }

    @Override
    protected WaterfallLoader createLoader() {
        // Uses the application context, so ShopBookLoader queues request ids only if that context
        // is a RequestTracker.
        ShopBookLoader loader = new ShopBookLoader(getActivity().getApplicationContext(), mBaseUrl);
        return loader;
    }

    @Override
    public boolean isAtTop() {
        // True only when the first child sits at adapter position 0 and its top is not above the
        // list's top edge; an empty or missing list counts as not at top.
        if(mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
            View view = mRecyclerView.getChildAt(0);
            if(view == null) {
                return false;
            } else {
                RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                // Requires SmoothScrollStaggeredLayoutManager; any other layout manager throws
                // ClassCastException here.
                int mFirstWaterfallPosition = ((SmoothScrollStaggeredLayoutManager)lm).getFirstChildPosition();
                if(view.getTop() < 0 ||
                        mFirstWaterfallPosition != 0) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean hasContent() {
        // Needs more than two adapter items, so 2 gives false and 3 gives true; a missing view or
        // adapter also gives false.
        return (mRefreshView != null
                && mRefreshView.getAdapter()!= null
                && (mRefreshView.getAdapter().getItemCount() - 2) > 0);
    }

    public void setTopListener(TopClickListener topListener) {
        this.topListener = topListener;
    }

    /**
     * Called from TopButtonClickListener.notifyTop when the top button is clicked and a listener
     * is set.
     */
    public interface TopClickListener {
        public void onTopClick();
    }
}
