/*
 * Default factory that answers each SDK configuration request with the matching Base
 * implementation. Every getter creates a new instance on each call, so callers never share state
 * through it.
 */
package com.brivazo.xiaodian.sdk.config.builder;

import android.content.Context;

import com.brivazo.xiaodian.sdk.config.IIMProxy;
import com.brivazo.xiaodian.sdk.config.ILittleShopRequestApi;
import com.brivazo.xiaodian.sdk.config.IOpenShopRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopDetailRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.IShopNetRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopSdkConfigFactory;
import com.brivazo.xiaodian.sdk.config.IUserStatusProvider;

public class ShopSdkConfigFactoryBase implements IShopSdkConfigFactory{
    public ShopSdkConfigFactoryBase(){
        try {
            Class clazz = com.brivazo.hotpatch.BreakPreverified.class;
        }catch (Throwable e){}
    }
    @Override
    public IUserStatusProvider getUserStatusProvider() {
        return new UserStatusProviderBase();
    }

    @Override
    public IShopJumpBus getShopJumpBus() {
        return new ShopJumpBusBase();
    }

    @Override
    public ILittleShopRequestApi getLittleShopRequestApi() {
        return new LittleShopRequestApiBase();
    }

    @Override
    public IShopCollectBuyRequestApi getShopCollectBuyRequestApi() {
        return new ShopCollectBuyBaseApi();
    }

    @Override
    public IShopDetailRequestApi getShopDetailRequestApi() {
        return new ShopDetailBaseApi();
    }

    @Override
    public IOpenShopRequestApi getOpenShopRequestApi() {
        return new OpenShopBaseApi();
    }

    @Override
    public IShopNetRequestApi getShopNetRequestApi() {
        // The returned object's URL getters all return empty strings unless a subclass overrides
        // them.
        return new ShopNetRequestApiBase();
    }

    @Override
    public IIMProxy getImProxy(Context context) {
        // The Context argument is not used.
        return new IMProxyBase();
    }

}
