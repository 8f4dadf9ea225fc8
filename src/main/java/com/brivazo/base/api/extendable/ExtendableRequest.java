package com.brivazo.base.api.extendable;

import com.bellano.api.ApiRequest;
import com.bellano.api.BaseApi;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * GET and POST whose answer's "result" is parsed into the type that the ExtendableCallback names.
 * A call by URL goes through BaseApi's HTTP client; a call by remote API name and version (the
 * "mwp." APIs) goes through the remote-call SDK. The nested types (subTs) are the types that a
 * generic result takes; the callbacks here name plain types, so they are not needed to parse.
 */
public class ExtendableRequest {

    private static final int GET = 0;
    private static final int POST = 1;

    public static <T> int get(String url, Map<String, String> params, ExtendableCallback<T> callback) {
        return get(url, params, true, callback);
    }

    public static <T> int get(String url, Map<String, String> params, boolean showToast, ExtendableCallback<T> callback) {
        return send(GET, url, null, null, params, showToast, true, callback);
    }

    public static <T> int get(String url, Map<String, String> params, boolean showToast, ExtendableCallback<T> callback,
            List<Type> subTs) {
        return send(GET, url, null, null, params, showToast, true, callback);
    }

    public static <T> int get(String apiName, String version, Map<String, String> params, boolean showToast,
            ExtendableCallback<T> callback, List<Type> subTs) {
        return send(GET, null, apiName, version, params, showToast, true, callback);
    }

    public static <T> int post(String url, Map<String, String> params, ExtendableCallback<T> callback) {
        return post(url, params, true, callback);
    }

    public static <T> int post(String url, Map<String, String> params, boolean showToast, ExtendableCallback<T> callback) {
        return send(POST, url, null, null, params, showToast, true, callback);
    }

    public static <T> int post(String url, Map<String, String> params, boolean showToast, ExtendableCallback<T> callback,
            List<Type> subTs) {
        return send(POST, url, null, null, params, showToast, true, callback);
    }

    public static <T> int post(String apiName, String version, Map<String, String> params, boolean showToast,
            ExtendableCallback<T> callback) {
        return send(POST, null, apiName, version, params, showToast, true, callback);
    }

    public static <T> int post(String apiName, String version, Map<String, String> params, boolean showToast,
            ExtendableCallback<T> callback, List<Type> subTs) {
        return send(POST, null, apiName, version, params, showToast, true, callback);
    }

    /**
     * @param showVerifyDialog whether the remote-call SDK may ask the user to verify; it has no
     *                         verification step here
     */
    public static <T> int post(String apiName, String version, Map<String, String> params, boolean showToast,
            boolean showVerifyDialog, boolean handleTokenExpire, ExtendableCallback<T> callback, List<Type> subTs) {
        return send(POST, null, apiName, version, params, showToast, handleTokenExpire, callback);
    }

    private static <T> int send(int method, String url, String apiName, String version, Map<String, String> params,
            boolean showToast, boolean handleTokenExpire, ExtendableCallback<T> callback) {
        ApiRequest request = new ApiRequest.Builder(0)
                .method(method)
                .url(url)
                .apiNameAndVersion(apiName, version)
                .params(params)
                .showToast(showToast)
                .clazz(WrapperMGDatabase.class)
                .converter(new TypedResponseConverter<T>(callback))
                .handleTokenExpire(handleTokenExpire)
                .uiCallback(callback)
                .build();
        return BaseApi.getInstance().request(request);
    }
}
