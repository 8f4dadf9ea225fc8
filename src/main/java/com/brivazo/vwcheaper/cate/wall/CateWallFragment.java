/*
 * Shows a paged waterfall of items for either a search or a category, chosen by the path of the
 * hosting activity's intent data. onCreate resolves the API name and version from that path, and
 * each requestRefresh first fills the shared requestParams map with the keyword or category id.
 * onRefreshData replaces the adapter data and, on the first response carrying filters, installs
 * the filter bar, whose changes add type and sort to requestParams and refresh from the top.
 * onLoadMoreData appends later pages, and both callbacks set the end or loading footer from isEnd.
 * The host must be a VWWaterFallAct, as onCreate casts to it.
 */
package com.brivazo.vwcheaper.cate.wall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bellano.model.MGBaseData;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.WaterfallBaseFragment;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.VWWaterFallAct;
import com.brivazo.vwcheaper.cate.api.CateWallRequest;
import com.brivazo.vwcheaper.cate.data.CateWallData;
import com.brivazo.vwcheaper.view.FilterView;
import com.brivazo.vwcheaper.waterfall.base.adapter.WaterfallAdapter;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

import java.util.HashMap;
import java.util.Map;

public class CateWallFragment extends WaterfallBaseFragment {
    private   String searchKeyword;
    private FilterView filterView;
    private VWWaterFallAct activity;


    public static final String SEARCH_API = "mwp.searchserviceonline.tomatoAppSearch";
    public static final String SEARCH_API_VERSION = "1";

    public static final String CATE_API = "mwp.pagani.search";
    public static final String CATE_API_VERSION = "1";
    public String cateId = "";
    public String apiName = "";
    public String apiVersion = "";

    private String mPath;
    /**
     * Stays true until a response with filter items has installed the filter bar.
     */
    private boolean needFilterInit = true;

    @Override
    protected BaseWaterfallAdapter createAdapter() {
        return createAdapter2();
    }

    @Override
    protected WaterfallLoader createDataProvider() {
        return createRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // apiName and apiVersion are resolved before super.onCreate because createRequest reads
        // them, so a loader built during base setup would otherwise get empty strings.
        activity = (VWWaterFallAct) getActivity();
        resolveApiParams();
        super.onCreate(savedInstanceState);

        // Needs adapter2, which exists only once createAdapter2 has run.
        bindItemClick();
        adapter.setTrackPageId(mPageUrl);
    }
    private WaterfallAdapter adapter2;
    /**
     * Kept as the concrete WaterfallAdapter type so bindItemClick can set its item listener.
     */
    protected WaterfallAdapter createAdapter2(){
        adapter2 = new WaterfallAdapter(getActivity());
        return adapter2;
    }
    protected CateWallRequest createRequest() {
        return new CateWallRequest(cateId, apiName, apiVersion);
    }
    private String categoryId;
    /**
     * The intent must carry a data URI, as getData() is dereferenced directly; an empty path
     * leaves apiName and apiVersion as empty strings.
     */
    private void resolveApiParams() {
        mPath = activity.getIntent().getData().getPath();
        if (!TextUtils.isEmpty(mPath)){
            switch (mPath) {
                case "/search":
                    apiName = SEARCH_API;
                    apiVersion = SEARCH_API_VERSION;
                    break;
                case "/cate":
                    Intent intent = activity.getIntent();
                    if (intent != null) {
                        Uri uri = intent.getData();
                        if(uri != null) {
                            // For /cate only, the fcid query parameter becomes categoryId, which
                            // fillRequestParams later sends; it is null when the parameter is
                            // absent.
                            categoryId =  uri.getQueryParameter("fcid");
                        }
                    }
                    apiName = CATE_API;
                    apiVersion = CATE_API_VERSION;
                    break;
                // Any other non-empty path also uses the category API, but with no category id.
                default :
                    apiName = CATE_API;
                    apiVersion = CATE_API_VERSION;
            }
        }
    }

    /**
     * The map is reused across refreshes and entries are only put, never removed, so filter type
     * and sort and earlier values persist. For /search, search text "shoes" adds q=shoes while
     * empty text adds nothing; for /cate, cKey is always sent and fcid only when present.
     */
    private void fillRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }

        if (!TextUtils.isEmpty(mPath)){
            switch (mPath){
                case "/search":
                    searchKeyword = activity.getSearchText();
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        requestParams.put("q", searchKeyword);
                    }
                    break;
                case "/cate":
                    requestParams.put("cKey", "app-tomato-wall");
                    if (!TextUtils.isEmpty(categoryId)) {
                        requestParams.put("fcid", categoryId);
                    }
            }

        }
    }

    private RelativeLayout rootLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root is inflated once and reused when the view is recreated. Only the first time is
        // the content view placed below the filter bar. On reuse it is added with the layout
        // params it kept, so it stays below the filter bar.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.layout_waterfall_wrapper_vw, container, false);

            filterView = (FilterView) rootLayout.findViewById(R.id.filter_view);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.filter_view);
            rootLayout.addView(mContentView, layoutParams);
        } else {
            rootLayout.addView(mContentView);
        }

        return rootLayout;
    }

    public void bindItemClick() {
        // Logs each item tap under EVENT_WALL_ITEM_CLICK with the position as a string and the
        // item's iid as link.
        adapter2.setListener(new WaterfallAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(VWWaterfallItemData item, View view, int position) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("index", position + "");
                params.put("link", item.iid);
                BufferedCollectionPipe.getInstance().event(EVENT_WALL_ITEM_CLICK, params);
            }
        });
    }
    private static final String EVENT_WALL_ITEM_CLICK = "001006";

    private void updateEmptyText(String apiName) {
        // Only search results get a custom empty message; apiName starts as an empty string, so
        // equals is never called on null.
        if (apiName.equals(SEARCH_API)) {
            setEmptyText(R.string.cheaper_item_empty);
        }
    }

    /**
     * While a refresh is in progress, calls requestRefresh, which refills the params; otherwise
     * starts a new refresh through the base class.
     */
    public void loadOrRefresh() {
        if (refreshing)
            requestRefresh();
        else
            refresh();
    }

    @Override
    public void requestRefresh() {
        // Params are filled first so the request sees the current search text or category id.
        fillRequestParams();
        super.requestRefresh();
    }

    @Override
    public void onRefreshData(MGBaseData object) {
        // Responses arriving after the list view or activity is gone are dropped.
        if (waterfallFlow == null || getActivity() == null || object == null) {
            return;
        }

        CateWallData mData = (CateWallData) object;
        if (mData.result == null) {
            waterfallFlow.showEmptyView();
            return;
        }
        CateWallData.Result result = mData.result;
        // An empty list shows the empty view, swapping in the search empty text first when the
        // search API is in use.
        if (result.list == null || result.list.size() == 0) {
            updateEmptyText(apiName);
            waterfallFlow.showEmptyView();
            return;
        }
        waterfallFlow.hideEmptyView();
        adapter.setData(result.list);

        noMoreData = result.isEnd;
        bookId = result.mbook;

        // The filter bar is set up only once, from the first response that carries filters
        if (needFilterInit) {
            // The adapter is attached on every response until filters are installed; a response
            // without filter items returns before the footer update and leaves needFilterInit
            // true, so the next refresh tries again.
            waterfallFlow.setAdapter(adapter);
            if (result.filter != null && result.filter.list != null && result.filter.list.size() != 0) {
                filterView.setFilterItems(result.filter.list);
                filterView.setFilterListener(new FilterView.FilterListener() {
                    @Override
                    public void onFilterChanged(String type, String sort) {
                        if (requestParams == null) {
                            requestParams = new HashMap<>();
                        }
                        requestParams.put("type", type);
                        requestParams.put("sort", sort);
                        // Scrolls to the top and refreshes so the list restarts with the new type
                        // and sort, then logs EVENT_FILTER_CLICK with both values.
                        waterfallFlow.scrollToPosition(0);
                        refresh();

                        Map<String, Object> params = new HashMap<>();
                        params.put("type", type);
                        params.put("sort", sort);
                        BufferedCollectionPipe.getInstance().event(EVENT_FILTER_CLICK, params);
                    }
                });
                needFilterInit = false;
            } else {
                return;
            }
        }


        if (noMoreData) {
            waterfallFlow.hideFooter();
            waterfallFlow.showEndFooter();
        } else {
            waterfallFlow.showLoadingFooter();
        }
    }
    private static final String EVENT_FILTER_CLICK = "001005";

    @Override
    protected void onLoadMoreData(MGBaseData object) {
        if (waterfallFlow == null || getActivity() == null || object == null) {
            return;
        }

        CateWallData mData = (CateWallData) object;
        // A missing result is ignored without touching the footer.
        if (mData.result == null) {
            return;
        }
        CateWallData.Result result = mData.result;
        if (result.list == null || result.list.size() == 0) {
            // An empty page not marked as the end is ignored; one marked as the end only sets
            // noMoreData, so the end footer shows.
            if (!result.isEnd) {
                return;
            }
            noMoreData = true;
        } else {
            // Otherwise the page is appended and the end flag and mbook are taken from it.
            noMoreData = result.isEnd;
            bookId = result.mbook;
            adapter.appendData(result.list);
        }

        if (noMoreData) {
            waterfallFlow.hideFooter();
            waterfallFlow.showEndFooter();
        } else {
            waterfallFlow.showLoadingFooter();
        }
    }

    @Override
    public void onLoadEmpty() {
    }

    @Override
    public void onStop() {
        // Submits the path statistics for this page's URL on every stop, before the base class
        // stops.
        PathStatisticsProxy.getInstance().submitPath(mPageUrl);
        super.onStop();
    }
}
