/*
 * Sends the first-page and the paging waterfall requests as the same GET to one URL fixed at
 * construction, then passes the parsed MGBaseData or the failure code and message to the caller's
 * listener. Only the parameter map differs between pages, and each call returns whatever int
 * BaseApi.get returns.
 */
package com.brivazo.v2.waterfall.triplebuylist;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.v2.waterfall.list.BaseWaterfallListDataHelper;

import java.util.Map;

/**
 * This class is to handle the request work , when reqInitData or reqMoreData ,
 * use the request url which is store in Fragment
 */
public class TripleBuyWaterfallListDataHelper extends BaseWaterfallListDataHelper {
    
    /**
     * the url to request waterfall data
     */
    private final String mRequestUrl;

    /**
     * The URL is kept unchanged and used for every request this helper makes.
     */
    public TripleBuyWaterfallListDataHelper(String url) {
        mRequestUrl = url;
    }
    
    @Override
    public int reqInitData(Map<String, String> param, OnRequestFinishListener listener) {
        return requestData(param, listener);
    }
    
    @Override
    public int reqMoreData(Map<String, String> param, OnRequestFinishListener listener) {
        return requestData(param, listener);
    }
    
    /**
     * A null listener is allowed, and the result is then dropped.
     */
    private int requestData(Map<String, String> param, final OnRequestFinishListener listener) {
        return BaseApi.getInstance().get(mRequestUrl, param, MGBaseData.class, true, new UICallback<MGBaseData>() {
            
            @Override
            public void onSuccess(MGBaseData baseData) {
                if (listener != null) {
                    listener.onSuccess(baseData);
                }
            }
            
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
    
}
