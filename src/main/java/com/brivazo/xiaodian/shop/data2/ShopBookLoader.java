/*
 * Loads shop goods pages with one BaseApi GET request per page and adds the current filter, price
 * bounds, title and query to the caller's parameter map. The filter value in force when a request
 * starts is checked again when the response arrives, so answers for an older filter never reach
 * the callback. A successful result is stamped with that filter value as its sort type, which
 * SearchInnerFragment.onDataLoaded compares with its own.
 */
package com.brivazo.xiaodian.shop.data2;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.RequestTracker;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.GoodsWaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.Map;

public class ShopBookLoader extends GoodsWaterfallLoader {

    protected String filterKey;
    /**
     * Starts as an empty string and is only ever set to non-null values, so the equals calls in
     * the response callbacks cannot hit null.
     */
    protected String filterValue = "";
    protected String maxPrice;
    protected String minPrice;
    protected String mTitle;
    protected String query;
    protected Context mCtx;
    protected boolean pendingReload = false;

    public ShopBookLoader(Context ctx, String url) {

        super(url);
        mCtx = ctx;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setFilter(String key, String value) {
        // An empty key or value clears only the value; requestBooks then sends no filter because
        // it needs both.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            filterValue = "";
            return;
        }

        filterKey = key;
        if (!value.equals(filterValue)) {
            filterValue = value;
        }
    }

    public void clearFilter() {
        filterKey = "";
        filterValue = "";
    }

    @Override
    public void loadFirst(final Map<String,String> param, final WaterfallLoader.LoadCallback callback) {
        // First and next pages share one request path and differ only in what the caller put into
        // param.
        requestBooks(param, callback);
    }

    @Override
    public void loadNext(final Map<String,String> param, final WaterfallLoader.LoadCallback callback) {
        requestBooks(param, callback);
    }

    protected void requestBooks(Map<String, String> param, final LoadCallback callback) {
        // Writes into the caller's map, so these entries override any keys of the same name
        // already there.
        if (!TextUtils.isEmpty(filterKey) && !TextUtils.isEmpty(filterValue)) {
            param.put(filterKey, filterValue);
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            param.put("maxPrice", maxPrice);
        }
        if (!TextUtils.isEmpty(minPrice)) {
            param.put("minPrice", minPrice);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            param.put("title", mTitle);
        }
        if (!TextUtils.isEmpty(query)) {
            param.put("q", query);
        }
        // Example: a request sent with filter "a" whose response arrives after setFilter switched
        // to "b" is discarded, on success and on failure alike.
        final String requestedValue = filterValue;
        int requestId = BaseApi.getInstance().get(mUrl, param, MGBookData.class, new UICallback<MGBookData>(){

            @Override
            public void onSuccess(MGBookData data) {

                if (requestedValue.equals(filterValue) && callback != null) {
                    data.getResult().setSortType(requestedValue);
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {

                if (requestedValue.equals(filterValue)) {
                    callback.onFailed(statusCode, message);
                }
            }

        });

        // The request id is queued only when the context is a RequestTracker.
        if (mCtx instanceof RequestTracker) {
            ((RequestTracker)mCtx).addIdToQueue(requestId);
        }
    }

}
