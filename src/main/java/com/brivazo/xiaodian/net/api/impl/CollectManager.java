package com.brivazo.xiaodian.net.api.impl;

import android.graphics.Bitmap;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.shop.ShopConstants;
import com.brivazo.xiaodian.net.api.ShopRequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the little shop's screens their request API; the default one calls the shop backend.
 */
public class CollectManager {
    private static final CollectManager INSTANCE = new CollectManager();

    private ShopRequestApi mShopRequestApi = new ShopRequestApi() {
        @Override
        public <T extends MGBaseData> int getShopProfile(String shopId, Class<T> dataClass, UICallback<T> callback) {
            Map<String, String> params = new HashMap<String, String>();
            if (shopId != null) {
                params.put("shopId", shopId);
            }
            return BaseApi.getInstance().get(ShopConstants.BASE_URL + "xiaodian/shop/profile", params, dataClass, callback);
        }

        @Override
        public <T extends MGBaseData> int uploadImage(Bitmap bitmap, Class<T> dataClass, UICallback<T> callback) {
            return BaseApi.getInstance().postImage(ShopConstants.BASE_URL + "xiaodian/shop/uploadImage", "jpg", bitmap,
                    500 * 1024, dataClass, true, callback, true);
        }

        @Override
        public <T extends MGBaseData> int saveShopProfile(String avatar, String name, String background, String shopId,
                                                          Class<T> dataClass, UICallback<T> callback) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", name == null ? "" : name);
            params.put("avatar", avatar == null ? "" : avatar);
            params.put("background", background == null ? "" : background);
            if (shopId != null) {
                params.put("shopId", shopId);
            }
            return BaseApi.getInstance().post(ShopConstants.BASE_URL + "xiaodian/shop/save", params, dataClass, true, callback);
        }
    };

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    public ShopRequestApi getShopRequestApi() {
        return mShopRequestApi;
    }
}
