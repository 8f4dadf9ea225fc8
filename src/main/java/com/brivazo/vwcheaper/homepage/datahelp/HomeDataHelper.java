/*
 * Loads waterfall pages from a single remote method. The first load and each further load both go
 * through reqData with the same method name and version, so paging depends only on the parameter
 * map the caller passes. A parsed HomePageData result is handed to the finish listener's getData,
 * and a failure code and message go to onFailed. When the listener is null, the outcome is
 * dropped.
 */
package com.brivazo.vwcheaper.homepage.datahelp;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.vwcheaper.homepage.api.HomePageData;

import java.util.Map;

public class HomeDataHelper extends MGBaseWaterfallDataHelper {
    @Override
    public void reqInitData(Map<String, String> map, final MGBaseWaterfallDataHelper.OnLoadFinishListener onLoadFinishListener) {
        reqData(map, onLoadFinishListener);
    }

    @Override
    public void reqMoreData(Map<String, String> map, MGBaseWaterfallDataHelper.OnLoadFinishListener onLoadFinishListener) {
        reqData(map, onLoadFinishListener);
    }
    
    public void reqData(Map<String, String> map, final MGBaseWaterfallDataHelper.OnLoadFinishListener onLoadFinishListener) {
        // The caller's map is sent as the request parameters, and the response is parsed into
        // HomePageData before the callback runs.
        BaseApi.getInstance().getMWP("", "mwp.tomato.systemWelcome", "2", false, map, HomePageData.class, new UICallback<HomePageData>() {
            @Override
            public void onSuccess(HomePageData homePageData) {
                if (onLoadFinishListener != null) {
                    onLoadFinishListener.getData(homePageData);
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
