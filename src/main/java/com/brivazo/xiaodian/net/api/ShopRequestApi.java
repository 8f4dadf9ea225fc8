package com.brivazo.xiaodian.net.api;

import android.graphics.Bitmap;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

/**
 * Requests of the open-shop screen: the profile of a shop, a picture upload and the profile save.
 */
public interface ShopRequestApi {
    <T extends MGBaseData> int getShopProfile(String shopId, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int uploadImage(Bitmap bitmap, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int saveShopProfile(String avatar, String name, String background, String shopId,
                                               Class<T> dataClass, UICallback<T> callback);
}
