/*
 * Loads waterfall pages from one fixed URL. refresh and loadMore issue the same GET through
 * BaseApi with the caller's parameters, so first and later pages differ only in those parameters.
 * Results are forwarded to the DataCallback when one is given.
 */
package com.brivazo.v2.waterfall.adapter;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.v2.waterfall.list.WaterfallDataLoader;

import java.util.Map;

/**
 * Description : 实现对服务端的请求
 */
public class WaterfallLoader extends WaterfallDataLoader {

    /**
     * Set once at construction; every request goes to this URL.
     */
    private final String mRequestUrl;

    public WaterfallLoader(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    @Override
    public int refresh(Map<String, String> params, DataCallback callback) {
        return request(params, callback);
    }

    @Override
    public int loadMore(Map<String, String> params, DataCallback callback) {
        return request(params, callback);
    }

    private int request(Map<String, String> params, final DataCallback callback) {
        // Returns BaseApi's request number; with a null callback the response is still received
        // but discarded.
        return BaseApi.getInstance().get(mRequestUrl, params, MGBaseData.class, true, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData) {
                if (callback != null) {
                    callback.onSuccess(mgBaseData);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
