/*
 * Waterfall loader for the list of collected goods. First and next pages use the same request, and
 * paging depends only on the params the caller passes. Each call sends one MWP request for the
 * collectItemList API, version "1", parses the response as GoodsCollectedData, and forwards either
 * the data or the error code and message to the callback.
 */
package com.brivazo.vwcheaper.goodcollected.fetch;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.vwcheaper.goodcollected.data.GoodsCollectedData;

import java.util.Map;

public class GoodsCollectedPresenter extends WaterfallLoader {

    private String mUrl;

    public GoodsCollectedPresenter(String url) {
        mUrl = url;
    }

    @Override
    public void loadFirstPage(Map<String, String> params, LoadCallback callback) {
        fetchCollectedGoods(params, callback);
    }

    @Override
    public void loadNextPage(Map<String, String> params, LoadCallback callback) {
        fetchCollectedGoods(params, callback);
    }

    public void fetchCollectedGoods(Map<String, String> params, final LoadCallback callback) {
        // The response type passed here matches the cast in onSuccess.
        BaseApi.getInstance().getMWP("", "mwp.tomato.collectItemList", "1", false, params, GoodsCollectedData
                .class, new UICallback() {
            @Override
            public void onSuccess(Object response) {
                deliverData((GoodsCollectedData) response);
            }

            public void deliverData(GoodsCollectedData result) {
                // A null callback still sends the request, but its result is dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }
}
