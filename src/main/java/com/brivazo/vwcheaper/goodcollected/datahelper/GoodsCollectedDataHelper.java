/*
 * Fetches collected-goods pages from one URL through VWApi. Each response is parsed as
 * GoodsCollectedData and handed to the waterfall's load listener, or on failure the code and
 * message are. Initial and later pages go through the same request, and only the params passed by
 * the caller differ.
 */
package com.brivazo.vwcheaper.goodcollected.datahelper;

import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.vwcheaper.api.VWApi;
import com.brivazo.vwcheaper.goodcollected.data.GoodsCollectedData;

import java.util.Map;

public class GoodsCollectedDataHelper extends MGBaseWaterfallDataHelper {

    private String mUrl;

    /**
     * The URL is stored once and reused for every request this helper makes.
     */
    public GoodsCollectedDataHelper(String url) {
        mUrl = url;
    }

    @Override
    public void reqInitData(Map<String, String> params, OnLoadFinishListener onLoadFinishListener) {
        reqData(params, onLoadFinishListener);
    }

    @Override
    public void reqMoreData(Map<String, String> params, OnLoadFinishListener onLoadFinishListener) {
        reqData(params, onLoadFinishListener);
    }

    /**
     * The request still runs with a null listener, and its result or failure is then discarded.
     */
    public void reqData(Map<String, String> params, final OnLoadFinishListener onLoadFinishListener){
        VWApi.instance().reqData(mUrl, params, GoodsCollectedData.class, new UICallback<GoodsCollectedData>() {
            @Override
            public void onSuccess(GoodsCollectedData goodsCollectedData) {
                if (onLoadFinishListener != null)
                    onLoadFinishListener.getData(goodsCollectedData);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (onLoadFinishListener != null)
                    onLoadFinishListener.onFailed(code, msg);
            }
        });
    }
}
