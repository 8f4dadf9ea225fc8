/*
 * Fetches member-zone waterfall data from the URL given at construction and passes the parsed
 * result, or the failure code and message, to the caller's listener. The initial load and each
 * further page go through the same private request, so they differ only in the params the caller
 * passes.
 */
package com.brivazo.vwcheaper.memzone.datahelper;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;

import java.util.Map;

public class MemZoneDataHelper extends MGBaseWaterfallDataHelper {

    private String mUrl;

    public MemZoneDataHelper(String url) {
        mUrl = url;
    }

    @Override
    public void reqInitData(Map<String, String> param, OnLoadFinishListener onLoadFinishListener) {
        reqData(param, onLoadFinishListener);
    }

    @Override
    public void reqMoreData(Map<String, String> param, OnLoadFinishListener onLoadFinishListener) {
        reqData(param, onLoadFinishListener);
    }

    private void reqData(Map<String, String> param, final OnLoadFinishListener onLoadFinishListener) {
        BaseApi.getInstance().get(mUrl, param, MemZoneData.class, new UICallback<MemZoneData>() {
            @Override
            public void onSuccess(MemZoneData memZoneData) {
                // The listener may be null; the response is then dropped without notice.
                if (onLoadFinishListener != null) {
                    onLoadFinishListener.getData(memZoneData);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (onLoadFinishListener != null) {
                    onLoadFinishListener.onFailed(code, msg);
                }
            }
        });
    }
}
