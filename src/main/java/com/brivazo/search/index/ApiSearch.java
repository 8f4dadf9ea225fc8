/*
 * Wraps the three HTTP GET requests behind the search screen: hot words, categories and goods
 * suggestions for a typed key. Each method hands a URL constant, optional query parameters, the
 * class to parse the response into and the caller's callback to the shared BaseApi instance.
 */
package com.brivazo.search.index;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.base.data.search.SearchIndexData;
import com.brivazo.search.index.data.GoodsTipsData;
import com.brivazo.search.index.data.MGCategoriesData;

import java.util.HashMap;
import java.util.Map;

public class ApiSearch {

	static final String SEARCH_INDEX = "http://api.shop.example/nmapi/search/v8/search/hotwords/";

    static final String CATEGORY = "http://api.shop.example/nmapi/book/v1/category/";
	static final String SEARCH_GOODS_TIPS = "http://api.shop.example/nmapi/search/v7/search/newtips";
	

    public ApiSearch() {

    }

    public static void getSearchIndex(UICallback<SearchIndexData> callback) {
        BaseApi.getInstance().get(SEARCH_INDEX, null, SearchIndexData.class, true, callback);
    }

    public static void getCategories(UICallback<MGCategoriesData> callback) {
        BaseApi.getInstance().get(CATEGORY, null, MGCategoriesData.class, true, callback);
    }

	/**
	 * Sends the typed text as the single "key" query parameter and returns the int that
	 * BaseApi.get gives back for this request.
	 */
	public static int getSearchGoods(String key, UICallback<GoodsTipsData> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		return BaseApi.getInstance().get(SEARCH_GOODS_TIPS, params, GoodsTipsData.class, true, callback);

	}
}
