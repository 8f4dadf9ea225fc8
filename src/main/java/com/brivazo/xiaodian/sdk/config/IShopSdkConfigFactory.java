package com.brivazo.xiaodian.sdk.config;

import android.content.Context;

/**
 * What the host app hands the shop module (ShopSdkConfiger): the user's state, where the shop's
 * screens lead, the request APIs and the chat proxy.
 */
public interface IShopSdkConfigFactory {
    IUserStatusProvider getUserStatusProvider();

    IShopJumpBus getShopJumpBus();

    ILittleShopRequestApi getLittleShopRequestApi();

    IShopCollectBuyRequestApi getShopCollectBuyRequestApi();

    IShopDetailRequestApi getShopDetailRequestApi();

    IOpenShopRequestApi getOpenShopRequestApi();

    IShopNetRequestApi getShopNetRequestApi();

    IIMProxy getImProxy(Context context);
}
