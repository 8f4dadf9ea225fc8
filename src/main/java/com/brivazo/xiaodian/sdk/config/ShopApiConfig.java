package com.brivazo.xiaodian.sdk.config;

import android.net.Uri;

import com.brivazo.xiaodian.shop.api.ShopApi;

import java.util.Map;

/**
 * Where the shop page's walls are asked for: the shop's goods wall (also searched inside a shop),
 * and the request url of a
 * category link ("shopgoodswall://..." or an http url) with the link's query as parameters.
 */
public class ShopApiConfig {
    private final String baseUrl;

    public ShopApiConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getWaterfallUrl() {
        return baseUrl + "goodsAll";
    }

    /** The search inside a shop asks the shop's goods wall, narrowed by its query. */
    public String getSearchUrl() {
        return getWaterfallUrl();
    }

    /**
     * Puts the link's query parameters into outParams and answers the url to request: a
     * "shopgoodswall" link's path under the shop API, any other link without its query.
     */
    public String parseUrl(String link, Map<String, String> outParams) {
        if (link == null) {
            return "";
        }
        Uri uri = Uri.parse(link);
        for (String name : uri.getQueryParameterNames()) {
            outParams.put(name, uri.getQueryParameter(name));
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        if ("shopgoodswall".equals(uri.getScheme()) || "shopgoodswall".equals(uri.getHost())) {
            return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
        }
        return uri.buildUpon().clearQuery().build().toString();
    }

    public static ShopApiConfig defaultConfig() {
        return new ShopApiConfig(ShopApi.BASE_HOST + ShopApi.API_PATH);
    }
}
