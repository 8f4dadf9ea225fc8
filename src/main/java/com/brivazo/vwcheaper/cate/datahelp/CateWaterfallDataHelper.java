/*
 * Fetches pages of a goods waterfall through BaseApi.getMWP, using the URL, API name and version
 * fixed at construction. The initial load and each later page both go through reqData with the
 * caller's parameter map. The result, typed as CateWallData, or the failure code and message is
 * handed to the listener when one is given.
 */
package com.brivazo.vwcheaper.cate.datahelp;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.vwcheaper.cate.data.CateWallData;

import java.util.Map;

public class CateWaterfallDataHelper extends MGBaseWaterfallDataHelper {

    public String mReqUrl;
    public String mReqApi;
    public String mReqApiVersion;

    public CateWaterfallDataHelper(String url, String api, String apiVersion) {
        mReqUrl = url;
        mReqApi = api;
        mReqApiVersion = apiVersion;
    }

    @Override
    public void reqInitData(Map<String, String> map, OnLoadFinishListener listener) {
        reqData(map, listener);
    }

    @Override
    public void reqMoreData(Map<String, String> map, OnLoadFinishListener listener) {
        reqData(map, listener);
    }

    /**
     * The first page and later pages differ only in the map the caller passes. A null listener
     * still sends the request but drops its outcome.
     */
    public void reqData(Map<String, String> map, final OnLoadFinishListener listener) {
        BaseApi.getInstance().getMWP(mReqUrl, mReqApi, mReqApiVersion,
                false, map, CateWallData.class, new UICallback<CateWallData>() {
                    @Override
                    public void onSuccess(CateWallData wallData) {
                        if (listener != null) {
                            listener.getData(wallData);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (listener != null) {
                            listener.onFailed(i, s);
                        }
                    }
                });
    }
}
