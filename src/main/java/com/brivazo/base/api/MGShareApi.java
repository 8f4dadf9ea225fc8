package com.brivazo.base.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.base.data.share.ShortLinkData;

import java.util.HashMap;
import java.util.Map;

/** The share requests: a short link for a long one. */
public class MGShareApi {
    private static final String SHORT_LINK_URL = "http://www.shop.example/nmapi/util/v1/shortlink/get";
    private static MGShareApi sInstance;

    public static MGShareApi getInstance() {
        if (sInstance == null) {
            sInstance = new MGShareApi();
        }
        return sInstance;
    }

    public void getShortLink(String link, UICallback<ShortLinkData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", link);
        BaseApi.getInstance().get(SHORT_LINK_URL, params, ShortLinkData.class, false, callback);
    }
}
