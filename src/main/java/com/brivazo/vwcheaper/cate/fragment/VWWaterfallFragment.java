/*
 * Drives a paged waterfall of goods for either a category or a search, chosen by the path in the
 * host activity's intent data. onCreate sets the API name and version before calling
 * super.onCreate, and wires the item click after it; that click setup needs mWaterfallAdapter,
 * which adapterFactory assigns. Before each initial load, reqInitData adds the search query or the
 * category key and fcid to mServerExtra. The first page that carries a filter list installs the
 * filter bar, and its changes add type and sort, then refresh. Each parsed page updates mIsEnd and
 * mBook and switches the footer between loading and no-more.
 */
package com.brivazo.vwcheaper.cate.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bellano.model.MGBaseData;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.collectionpipe.proxy.MGPathStatistics;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallFlowFragment;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.VWWaterFallAct;
import com.brivazo.vwcheaper.cate.data.CateWallData;
import com.brivazo.vwcheaper.cate.datahelp.CateWaterfallDataHelper;
import com.brivazo.vwcheaper.view.FilterView;
import com.brivazo.vwcheaper.waterfall.base.adapter.VWWaterfallAdapter;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

import java.util.HashMap;
import java.util.Map;

public class VWWaterfallFragment extends MGBaseWaterfallFlowFragment {

    public static final String CATE_REQ_API = "mwp.pagani.search";
    public static final String SEARCH_REQ_API = "mwp.searchserviceonline.tomatoAppSearch";
    public static final String CATE_REQ_API_VERSION = "1";
    public static final String SEARCH_REQ_API_VERSION = "1";

    private VWWaterFallAct mActivity;
    /**
     * This stays empty here and is passed unchanged to the data helper.
     */
    public String mReqUrl = "";
    public String mReqApi = "";
    public String mReqApiVersion = "";
    /**
     * The category id from the fcid query parameter, read only for the /cate path.
     */
    private String mFcid;
    private String mPath;
    private String mSearchQuery;

    private VWWaterfallAdapter mWaterfallAdapter;
    private RelativeLayout fragmentContainer;
    private FilterView mFilterView;
    /**
     * Stays true until a first page with a non-empty filter list has installed the adapter and the
     * filter bar.
     */
    private boolean isFirstInit = true;

    @Override
    public void onCreate(Bundle bundle) {
        mActivity = (VWWaterFallAct) getActivity();
        // Must run before the data helper is built, because CateWaterfallDataHelper keeps the API
        // values it gets in its constructor. Later changes to these fields do not reach an
        // existing helper.
        switchRequestUrl();

        super.onCreate(bundle);
        initEventCallBack();
        mAdapter.setSelfUrl(mPageUrl);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The container and its filter bar are built once. On later calls, only mContentView is
        // added back into the cached container.
        if (fragmentContainer == null) {

            fragmentContainer = (RelativeLayout) layoutInflater.inflate(R.layout.vw_cate_waterfall_ly,
                    viewGroup, false);

            mFilterView = (FilterView) fragmentContainer.findViewById(R.id.vw_cate_filter);
            RelativeLayout.LayoutParams waterLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Places the waterfall below the filter bar so the two do not overlap.
            waterLp.addRule(RelativeLayout.BELOW, R.id.vw_cate_filter);
            fragmentContainer.addView(mContentView, waterLp);
        } else {
            fragmentContainer.addView(mContentView);
        }

        return fragmentContainer;
    }

    private void switchRequestUrl() {
        // An empty path returns early and leaves mReqApi and mReqApiVersion as "". Example: data
        // with path /cate and query fcid=12 sets mFcid to "12" and selects the category API.
        mPath = mActivity.getIntent().getData().getPath();
        if (TextUtils.isEmpty(mPath)) {
            return;
        }

        switch (mPath) {
            case "/search":
                mReqApi = SEARCH_REQ_API;
                mReqApiVersion = SEARCH_REQ_API_VERSION;
                break;

            case "/cate":
                Intent intent = mActivity.getIntent();
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        mFcid = uri.getQueryParameter("fcid");
                    }
                }

                mReqApi = CATE_REQ_API;
                mReqApiVersion = CATE_REQ_API_VERSION;
                break;

            // Any other path uses the category API without reading fcid.
            default:
                mReqApi = CATE_REQ_API;
                mReqApiVersion = CATE_REQ_API_VERSION;
                break;
        }
    }

    /**
     * mServerExtra is never cleared here, so keys such as q, type or sort from earlier loads stay
     * in place until they are overwritten.
     */
    private void switchRequestParams() {
        if (mServerExtra == null) {
            mServerExtra = new HashMap<>();
        }

        if (TextUtils.isEmpty(mPath)) {
            return;
        }

        switch (mPath) {
            case "/search":
                // The query is read from the activity at each initial load, so new search text
                // applies on the next reqInitData. Empty text leaves any earlier q in the map.
                mSearchQuery = mActivity.getSearchText();
                if (!TextUtils.isEmpty(mSearchQuery)) {
                    mServerExtra.put("q", mSearchQuery);
                }
                break;

            case "/cate":

                // Category loads always send this fixed cKey. fcid is added only when the URI
                // carried one.
                mServerExtra.put("cKey", "app-tomato-wall");
                if (!TextUtils.isEmpty(mFcid)) {
                    mServerExtra.put("fcid", mFcid);
                }
                break;
        }
    }

    /**
     * 初始化瀑布流回调事件
     */
    public void initEventCallBack() {

        // Reports each tapped item with its position as text and its iid.
        mWaterfallAdapter.setOnItemClickListener(new VWWaterfallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VWWaterfallItemData itemData, View view, int position) {
                Map<String, Object> param = new HashMap<>();
                param.put("index", position + "");
                param.put("link", itemData.iid);
                MGVegetaGlass.instance().event("001006", param);
            }
        });
    }

    /**
     * Only the search API switches to the goods-wall empty text. For the category API, the current
     * empty text stays.
     */
    private void changeEmptyTip(final String requestApi) {
        if (requestApi.equals(SEARCH_REQ_API)) {
            setEmptyText(R.string.empty_goods_wall);
        }
    }

    /** * 外部请求刷新方法 */
    public void requestSearchData() {
        // While mIsReqRefreshing is set, reqInitData is called directly. Otherwise refresh is
        // used.
        if (mIsReqRefreshing) {
            reqInitData();
        } else {
            refresh();
        }
    }

    @Override
    protected VWWaterfallAdapter adapterFactory() {
        mWaterfallAdapter = new VWWaterfallAdapter(getActivity());
        return mWaterfallAdapter;
    }

    @Override
    protected CateWaterfallDataHelper dataHelperFactory() {
        // Built from the fields that switchRequestUrl sets, with mReqUrl still empty.
        return new CateWaterfallDataHelper(mReqUrl, mReqApi, mReqApiVersion);
    }

    @Override
    public void reqInitData() {
        // Fills mServerExtra before the base load, so each initial request carries the current
        // query or category parameters.
        switchRequestParams();
        super.reqInitData();
    }

    @Override
    public void parseInitData(MGBaseData data) {
        // A missing waterfall, a detached fragment or a null reply is ignored without touching the
        // views.
        if (mWaterfall == null || getActivity() == null || data == null) {
            return;
        }

        CateWallData result = (CateWallData) data;
        if (result.result != null) {

            CateWallData.Result resultData = result.result;

            // A null or empty list shows the empty view, with the search-specific text when the
            // search API is in use.
            if (resultData.list != null && resultData.list.size() != 0) {
                mWaterfall.hideEmptyView();
                mAdapter.setData(resultData.list);

                mIsEnd = resultData.isEnd;
                mBook = resultData.mbook;

                if (isFirstInit) {
                    mWaterfall.setAdapter(mAdapter);

                    if (resultData.filter == null
                            || resultData.filter.list == null
                            || resultData.filter.list.size() == 0) {
                        // With no filter list, this returns before the footer update.
                        // isFirstInit stays true, so the next initial load tries again.
                        return;
                    }
                    mFilterView.setFilterItems(resultData.filter.list);

                    // Each filter change stores type and sort in mServerExtra, scrolls to the top
                    // and refreshes. These values stay in every later request.
                    mFilterView.setFilterListener(new FilterView.FilterListener() {
                        @Override
                        public void onFilterChanged(String type, String sort) {
                            if (mServerExtra == null) {
                                mServerExtra = new HashMap<>();
                            }

                            mServerExtra.put("type", type);
                            mServerExtra.put("sort", sort);
                            mWaterfall.scrollToPosition(0);
                            refresh();

                            Map<String, Object> param = new HashMap<>();
                            param.put("type", type);
                            param.put("sort", sort);
                            MGVegetaGlass.instance().event("001005", param);

                        }
                    });
                    isFirstInit = false;
                }

                // Example: a page with isEnd true switches to the no-more footer. Otherwise the
                // loading footer stays, so more pages can be requested.
                if (mIsEnd) {
                    mWaterfall.hideFooter();
                    mWaterfall.noMoreFooter();
                } else {
                    mWaterfall.loadingFooter();
                }
            } else {
                changeEmptyTip(mReqApi);
                mWaterfall.showEmptyView();
            }
        } else {
            // A reply without a result shows the empty view and leaves the empty text unchanged.
            mWaterfall.showEmptyView();
        }
    }

    @Override
    protected void parseMoreData(MGBaseData data) {
        if (mWaterfall == null || getActivity() == null || data == null) {
            return;
        }

        CateWallData result = (CateWallData) data;
        if (result.result != null) {

            CateWallData.Result resultData = result.result;

            // An empty or null page is ignored, unless it ends the list.
            if (resultData.list != null && resultData.list.size() != 0) {

                // Only a non-empty page moves mIsEnd and mBook forward and appends its items.
                mIsEnd = resultData.isEnd;
                mBook = resultData.mbook;

                mAdapter.addData(resultData.list);
            } else if (resultData.isEnd) {
                mIsEnd = true;
            } else {
                return;
            }

            // The footer is reached only after items were appended or the server marked the end.
            if (mIsEnd) {
                mWaterfall.hideFooter();
                mWaterfall.noMoreFooter();
            } else {
                mWaterfall.loadingFooter();
            }
        }
    }

    @Override
    public void parseFailedData() {

    }

    @Override
    public void onStop() {
        // Sends this page's statistics, keyed by mPageUrl, before the base class stops.
        MGPathStatistics.getInstance().sendOpenUpItems(mPageUrl);
        super.onStop();
    }
}
