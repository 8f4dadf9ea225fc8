/*
 * Issues the two search-box requests: one for the initial hot-word and recent-search data, and one
 * for the suggestion tips for typed text. Each is a GET through BaseApi, and its int result is
 * returned unchanged.
 */
package com.brivazo.search.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.search.data.SearchChooseData;
import com.brivazo.search.data.SearchInitData;

import java.util.HashMap;
import java.util.Map;

public class MGApiSearch
{
    private static final String SEARCH_INIT_API = "http://www.shop.example/nmapi/search/v5/search/hotwords";//search init api
    private static final String SEARCH_CHOOSE_API = "http://www.shop.example/nmapi/search/v6/search/newtips";//search choose api

    public MGApiSearch()
    {}

    /**
     * 获取初始化数据，近期搜索
     */
    public static int getSearchInitData(UICallback<SearchInitData> callback)
    {
        // No parameter map is built here; null is passed as the params argument.
        int status = BaseApi.getInstance().get(SEARCH_INIT_API, null, SearchInitData.class, callback);
        return status;
    }

    /**
     * 根据输入的key值显示可显示的热门搜索
     * 
     * @param key 输入关键字
     */
    public static int getSearchChoose(String key, UICallback<SearchChooseData> callback)
    {
        Map< String, String > param = new HashMap< String, String >();
        // The typed text is sent as the single key parameter.
        param.put("key", key);
        int status = BaseApi.getInstance().get(SEARCH_CHOOSE_API, param, SearchChooseData.class, callback);
        return status;
    }
}
