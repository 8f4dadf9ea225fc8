/*
 * Runs the user and shop keyword searches. Each method puts mbook and keyword into a fresh
 * parameter map and sends a GET through the shared BaseApi instance, which parses the reply into
 * MGSearchUserData or MGSearchShopData for the callback. The int that get returns is passed
 * straight back to the caller.
 */
package com.brivazo.search.index.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.search.index.data.MGSearchShopData;
import com.brivazo.search.index.data.MGSearchUserData;

import java.util.HashMap;
import java.util.Map;

public class SearchApi {

    /**
     * Base address shared by both search methods; each request URL is this string followed by one
     * of the path constants below.
     */
    private static final String SEARCH_USER_URL = "http://www.shop.example/nmapi/search/v7";

    private static final String SEARCH_USER_PATH = "/search/user";
    private static final String SEARCH_SHOP_PATH = "/search/shop";

    public static int getUserList(String mbook, String keyword, UICallback<MGSearchUserData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mbook", mbook);
        params.put("keyword", keyword);
        return BaseApi.getInstance().get(SEARCH_USER_URL + SEARCH_USER_PATH, params, MGSearchUserData.class, true, callback);
    }

    public static int getShopList(String mbook, String keyword, UICallback<MGSearchShopData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mbook", mbook);
        params.put("keyword", keyword);
        return BaseApi.getInstance().get(SEARCH_USER_URL + SEARCH_SHOP_PATH, params, MGSearchShopData.class, true, callback);
    }
}
