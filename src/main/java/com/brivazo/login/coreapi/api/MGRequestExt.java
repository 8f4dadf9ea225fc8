/*
 * Sends form requests through BaseApi, with the reply parsed as WrapperMGDatabase and then turned
 * into the caller's type by a TypedResponseConverter built around the same callback. POST and GET
 * differ only in the method code, and the shorter overloads fix handleTokenExpire to true.
 */
package com.brivazo.login.coreapi.api;

import com.bellano.api.ApiRequest;
import com.bellano.api.BaseApi;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.base.api.extendable.TypedResponseConverter;
import com.brivazo.base.api.extendable.WrapperMGDatabase;

import java.util.Map;

public class MGRequestExt extends ExtendableRequest {

    public MGRequestExt() {
    }

    public static <T> int post(String url, Map<String, String> params, boolean showToast, ExtendableCallback<T> callback) {
        return post(url, params, showToast, true, callback);
    }

    public static <T> int post(String url, Map<String, String> params, boolean showToast, boolean handleTokenExpire, ExtendableCallback<T> callback) {
        // A new anonymous TypedResponseConverter subclass is created for each request and wraps
        // this call's callback.
        TypedResponseConverter<T> converter = new TypedResponseConverter<T>(callback) {
        };
        ApiRequest request = new ApiRequest.Builder(0)
                // 1: POST
                .method(1)
                .url(url)
                .params(params)
                .showToast(showToast)
                .clazz(WrapperMGDatabase.class)
                .converter(converter)
                .handleTokenExpire(handleTokenExpire)
                .uiCallback(callback)
                .build();
        // The int from BaseApi.request is returned unchanged to the caller.
        return BaseApi.getInstance().request(request);
    }

    public static <T> int get(String url, Map<String, String> params, boolean showToast, ExtendableCallback<T> callback) {
        return get(url, params, showToast, true, callback);
    }

    public static <T> int get(String url, Map<String, String> params, boolean showToast, boolean handleTokenExpire, ExtendableCallback<T> callback) {
        TypedResponseConverter<T> converter = new TypedResponseConverter<T>(callback) {
        };
        ApiRequest request = new ApiRequest.Builder(0)
                // 0: GET
                .method(0)
                .url(url)
                .params(params)
                .showToast(showToast)
                .clazz(WrapperMGDatabase.class)
                .converter(converter)
                .handleTokenExpire(handleTokenExpire)
                .uiCallback(callback)
                .build();
        return BaseApi.getInstance().request(request);
    }
}
