/*
 * Fetches the user's friend relations from either the phone contact list or Weibo with one GET
 * request. The endpoint is chosen by AttentionType, and the reply is parsed as AttentionData.
 */
package com.brivazo.search.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.search.data.AttentionData;
import com.brivazo.search.data.AttentionType;

import java.util.HashMap;
import java.util.Map;

public class AttentionApi {

    private static final String GET_CONTACT_USER_URL = "http://www.shop.example/nmapi/feedstream/v1/outsidefans/mobileFriendShip";
    private static final String GET_WEIBO_USER_URL = "http://www.shop.example/nmapi/feedstream/v1/outsidefans/sinaFriendShip";

    /**
     * 从微博或手机通讯录获取关注信息
     */
    public static int getFriendStream(AttentionType type, String mBook,Map<String, String> param,
                                             UICallback<AttentionData> callback) {
        // A map passed by the caller is reused and gets the mbook entry added to it, so the
        // caller's map is changed. A null argument gives a fresh map instead.
        Map<String, String> params = param != null ? param : new HashMap<String, String>(1);
        params.put("mbook", mBook);

        String url = "";
        if (type == AttentionType.CONTACT) {
            url = GET_CONTACT_USER_URL;
        } else if (type == AttentionType.WEIBO) {
            url = GET_WEIBO_USER_URL;
        }

        return BaseApi.getInstance().get(url, params, AttentionData.class,true, callback);
    }

}
