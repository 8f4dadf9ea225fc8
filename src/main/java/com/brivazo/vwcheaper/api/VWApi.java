package com.brivazo.vwcheaper.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

import java.util.Map;

/**
 * The app's requests for its own pages (categories, brands, collected goods): a GET of the url
 * with the params, the answer parsed into the class the caller names.
 */
public class VWApi {

    private static final VWApi INSTANCE = new VWApi();

    public static VWApi instance() {
        return INSTANCE;
    }

    public <T extends MGBaseData> int reqData(String url, Map<String, String> params, Class<T> clazz, UICallback<T> callback) {
        return BaseApi.getInstance().get(url, params, clazz, callback);
    }
}
