/*
 * Loads waterfall pages from the URL given at construction. Initial and later page requests use
 * the same GET, with the reply parsed as MGBookData and success or failure passed to the listener.
 * Any difference between pages must come from the parameter map.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.Map;

public class MGGoodsWaterfallDataHelper extends MGBaseWaterfallDataHelper {

    protected String mUrl;

    public MGGoodsWaterfallDataHelper(String url) {
        mUrl = url;
    }

    @Override
    public void reqInitData(Map<String, String> map, final OnLoadFinishListener listener) {
        reqData(map, listener);
    }

    @Override
    public void reqMoreData(Map<String, String> map, final OnLoadFinishListener listener) {
        reqData(map, listener);
    }

    private void reqData(Map<String, String> map, final OnLoadFinishListener listener) {
        BaseApi.getInstance().get(mUrl, map, MGBookData.class, true, new UICallback<MGBookData>() {
            @Override
            public void onSuccess(MGBookData listBaseData) {
                // With a null listener the result is dropped.
                if (listener != null) {
                    listener.getData(listBaseData);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailed(errCode, errMsg);
                }
            }
        });
    }
}
