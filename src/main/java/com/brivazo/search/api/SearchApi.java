/*
 * Holds the user and shop search addresses and a single call that searches users by keyword.
 */
package com.brivazo.search.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.search.data.MGFansData;

import java.util.HashMap;
import java.util.Map;

public class SearchApi {

    /**
     * 搜索用户的地址
     */
    public static final String SEARCH_USER_URL = "http://www.shop.example/nmapi/search/v7";
    /**
     * 直接搜索本地用户的地址
     */
    public static final String SEARCH_USER_PATH = "http://www.shop.example/search/user";
    /**
     * 搜索本地shop的接口
     */
    public static final String SEARCH_SHOP_PATH = "http://www.shop.example/search/shop";
    
    /**
     * 使用关键字搜索用户
     */
    public static int searchUserList(String searchUrl,String mbook,
    		String keyword, UICallback<MGFansData> callback) {
        // The request goes to whatever searchUrl the caller passes, and none of the constants
        // above is read here. The reply is parsed as MGFansData, with mbook and keyword as the
        // only parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mbook", mbook);
        params.put("keyword", keyword);
        return BaseApi.getInstance().get(searchUrl, params, MGFansData.class, true, callback);
    }
}
