package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.entity.ShopContact;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The shops the user chats with, loaded from the database at the start.
 */
public class IMShopManager extends IMBaseManager {
    private static IMShopManager mInstance;
    private final ConcurrentHashMap<String, ShopContact> shops = new ConcurrentHashMap<>();

    public static IMShopManager getInstance() {
        if (mInstance == null) {
            synchronized (IMShopManager.class) {
                if (mInstance == null) {
                    mInstance = new IMShopManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ShopContact shop : IMDBApi.getInstance().loadShop()) {
            shops.put(shop.getTargetId(), shop);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        shops.clear();
    }

    public ShopContact findContact(String shopId) {
        return TextUtils.isEmpty(shopId) ? null : shops.get(shopId);
    }
}
