package com.brivazo.xiaodian.net.api;

import android.graphics.Bitmap;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.fulltank.DataCallback;

/**
 * Requests of the little shop: the profile of a shop, a picture upload and the profile save (the
 * open-shop screen); the header, categories and decorated walls of a shop page.
 */
public interface ShopRequestApi {
    <T extends MGBaseData> int getShopProfile(String shopId, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int uploadImage(Bitmap bitmap, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int saveShopProfile(String avatar, String name, String background, String shopId,
                                               Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int requestShopHeader(String shopId, Class<T> dataClass, UICallback<T> callback,
                                                 DataCallback<T> dataCallback);

    <T extends MGBaseData> int requestShopCategories(String shopId, boolean needTree, Class<T> dataClass,
                                                     UICallback<T> callback);

    <T extends MGBaseData> int requestDecorateWalls(String shopId, String iid, Class<T> dataClass, UICallback<T> callback);
}
