/*
 * Loads pages of a shop's goods list for the waterfall through the mwp.shopappservice.goodsAll
 * service, version 1. The first page and every later page send the same request, so paging depends
 * only on the params map the caller passes. The response is cast to MGBookData and passed to the
 * loader's callback.
 */
package com.brivazo.vwcheaper.cate.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.Map;

public class AllGoodsRequest extends WaterfallLoader {

    private static final String URL = "http://www.shop.example/nmapi/shop/v1/moshop/goodsall";

    @Override
    public void loadFirstPage(Map<String, String> params, final LoadCallback callback) {
        requestGoodsAll(params,callback);
    }

    @Override
    public void loadNextPage(Map<String, String> params, final LoadCallback callback) {
        requestGoodsAll(params,callback);
    }


    /**
     * Each success or failure is forwarded to the callback; when the callback is null the result
     * is dropped.
     */
    private void requestGoodsAll(Map<String, String> params, final LoadCallback callback) {
        BaseApi.getInstance().getMWP("",
                "mwp.shopappservice.goodsAll",
                "1",
                false,
                params,
                MGBookData.class,
                new UICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The cast assumes BaseApi delivers an object of the class passed to
                        // getMWP.
                        MGBookData data=(MGBookData)o;
                        handleData(data);
                    }

                    public void handleData(MGBookData response){
                        if(callback!=null){
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if(callback!=null){callback.onFailed(i,s);}
                    }
                });
    }
}
