package com.brivazo.v2.waterfall.goodswaterfall;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.Map;

/**
 * Loads the pages of a goods waterfall from its url: each page is a book (MGBookData) asked for
 * with the caller's parameters (the next page by its "mbook" cursor).
 */
public class GoodsWaterfallLoader extends WaterfallLoader {
    protected String mUrl;

    public GoodsWaterfallLoader(String url) {
        mUrl = url;
    }

    @Override
    public void loadFirstPage(Map<String, String> args, LoadCallback callback) {
        loadFirst(args, callback);
    }

    @Override
    public void loadNextPage(Map<String, String> args, LoadCallback callback) {
        loadNext(args, callback);
    }

    public void loadFirst(Map<String, String> params, LoadCallback callback) {
        request(params, callback);
    }

    public void loadNext(Map<String, String> params, LoadCallback callback) {
        request(params, callback);
    }

    private void request(Map<String, String> params, final LoadCallback callback) {
        BaseApi.getInstance().get(mUrl, params, MGBookData.class, new UICallback<MGBookData>() {
            @Override
            public void onSuccess(MGBookData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
