/*
 * Fetches home page data through BaseApi.getMWP with the same API name and version for both the
 * first page and later pages, so any difference between them comes only from the caller's request
 * parameters. Responses are cast to HomePageData and passed to the LoadCallback, failures pass on
 * their code and message, and with a null callback the result is dropped.
 */
package com.brivazo.vwcheaper.homepage.loader;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.vwcheaper.homepage.api.HomePageData;

import java.util.Map;

public class HomePageLoader extends WaterfallLoader {

    @Override
    public void loadFirstPage(Map<String, String> requestParams, LoadCallback callback) {
        requestHomePage(requestParams, callback);
    }

    @Override
    public void loadNextPage(Map<String, String> requestParams, LoadCallback callback) {
        requestHomePage(requestParams, callback);
    }

    public void requestHomePage(Map<String, String> requestParams, LoadCallback callback) {

        UICallback api = new UICallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on getMWP having been given HomePageData.class as the response
                // type.
                HomePageData homePageData = (HomePageData) data;
                onHomePageData(homePageData);

            }

            @Override
            public void onFailure(int i, String s) {
                if (callback !=null)
                    callback.onFailed(i,s);
            }

            public void onHomePageData(HomePageData data) {
                if (callback !=null)
                    callback.onSuccess(data);
            }
        };

        BaseApi api2 = BaseApi.getInstance();
        api2.getMWP("", "mwp.tomato.systemWelcome", "4", false, requestParams, HomePageData.class, api);
    }
}
