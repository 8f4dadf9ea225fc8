/*
 * Describes one request and lets a builder fill it. create starts an mwp request from an ApiInfo,
 * and newBuilder starts one for a plain url. withParams merges parameters, and build hands back
 * the very object the builder has been filling. ApiService routes on whether url is null, and copy
 * gives a separate parameter map so a request can be reused.
 */
package com.brivazo.mgjpfcommon.api;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the pay platform: an mwp api (ApiInfo) or a plain url, its parameters and the
 * class its answer is parsed into.
 */
public class PFRequest<T> {
    private ApiInfo apiInfo;
    private String url;
    /**
     * Starts empty so withParams can always merge into it and getParams never returns null.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private Class<T> clazz;

    private PFRequest() {
    }

    public static <T> Builder<T> create(ApiInfo apiInfo, Class<T> clazz) {
        Builder<T> builder = new Builder<T>(clazz);
        builder.request.apiInfo = apiInfo;
        return builder;
    }

    public static <T> Builder<T> newBuilder(String url, Class<T> clazz) {
        Builder<T> builder = new Builder<T>(clazz);
        builder.request.url = url;
        return builder;
    }

    public static <T> PFRequest<T> createMwpRequest(String apiName, int apiVersion, Map<String, ?> params, Class<T> clazz) {
        // Builds an mwp request in one call, with the caller's params merged into the empty map.
        return create(new ApiInfo(apiName, apiVersion), clazz).withParams(params).build();
    }

    public ApiInfo getApiInfo() {
        return apiInfo;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public void setResultType(Class<T> clazz) {
        this.clazz = clazz;
    }

    public PFRequest<T> copy() {
        PFRequest<T> copy = new PFRequest<T>();
        copy.apiInfo = apiInfo;
        copy.url = url;
        // The map is copied, so params later added to the copy do not reach this request. The
        // values themselves are shared.
        copy.params = new HashMap<String, Object>(params);
        copy.clazz = clazz;
        return copy;
    }

    public static class Builder<T> {
        private final PFRequest<T> request = new PFRequest<T>();

        Builder(Class<T> clazz) {
            request.clazz = clazz;
        }

        public Builder<T> withParams(Map<String, ?> params) {
            // A null map adds nothing. Later calls overwrite earlier keys, so {"a":1} and then
            // {"a":2} leaves "a" as 2.
            if (params != null) {
                request.params.putAll(params);
            }
            return this;
        }

        public Builder<T> params(Map<String, ?> params) {
            return withParams(params);
        }

        public PFRequest<T> build() {
            // Returns the builder's own instance, so withParams called after build still changes
            // the built request.
            return request;
        }
    }
}
