/*
 * Sends the shop information editor's two requests through the BaseApi singleton under
 * ShopConstants.BASE_URL. getShopInfo reads xiaodian/shop/info with a get, and updateShopInfo
 * posts to xiaodian/shop/save. The save builds a partial update, so a caller can change one field
 * without resending the others.
 */
package com.brivazo.xiaodian.sdk.config.builder;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.shop.ShopConstants;
import com.brivazo.xiaodian.sdk.config.IShopDetailRequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop module's default requests of the shop information editor, on the little shop's
 * backend: the information of a shop, and a save that sends only the fields given.
 */
public class ShopDetailBaseApi implements IShopDetailRequestApi {

    @Override
    public <T extends MGBaseData> int getShopInfo(String shopId, Class<T> dataClass, UICallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        return BaseApi.getInstance().get(ShopConstants.BASE_URL + "xiaodian/shop/info", params, dataClass, callback);
    }

    @Override
    public <T extends MGBaseData> int updateShopInfo(String avatar, String name, String background, String shopId,
                                                     Class<T> dataClass, UICallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        // Each null field is left out of the map rather than sent empty. For example, avatar
        // "a.png" with name and background null posts only shopId and avatar.
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        if (name != null) {
            params.put("name", name);
        }
        if (background != null) {
            params.put("background", background);
        }
        return BaseApi.getInstance().post(ShopConstants.BASE_URL + "xiaodian/shop/save", params, dataClass, true, callback);
    }
}
