/*
 * Supplies the shop SDK with this app's jump routing, shop network requests, user status,
 * collect-buy requests and IM proxy. Four getters build their object on first call and keep it in
 * a field, so later calls on the same factory return that instance. The IM proxy is fetched again
 * from VWIMProxy on every call.
 */
package com.brivazo.xiaodian.shopsdk4vwcheaper;

import android.content.Context;

import com.brivazo.xiaodian.sdk.config.IIMProxy;
import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.IShopNetRequestApi;
import com.brivazo.xiaodian.sdk.config.IUserStatusProvider;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfigFactoryBase;
import com.brivazo.xiaodian.sdk.config.builder.UserStatusProviderBase;
import com.brivazo.xiaodian.shopsdk4vwcheaper.jump.JumpBusImpl;
import com.brivazo.xiaodian.shopsdk4vwcheaper.requestapi.ShopCollectBuyApiImpl;
import com.brivazo.xiaodian.shopsdk4vwcheaper.requestapi.ShopNetRequestApiImpl;
import com.brivazo.xiaodian.shopsdk4vwcheaper.service.VWIMProxy;
import com.brivazo.xiaodian.shopsdk4vwcheaper.service.VWUserStatusProvider;

public class ShopSdkFactoryImpl extends ShopSdkConfigFactoryBase {

  /**
   * Lazily filled caches, one per getter; each stays null until its getter first runs.
   */
  private IShopJumpBus mShopJumpBus;

  private IShopNetRequestApi mShopNetRequestApi;

  private UserStatusProviderBase mUserStatusProvider;
  private IShopCollectBuyRequestApi mShopCollectBuyRequestApi;

  @Override
  public IShopJumpBus  getShopJumpBus() {
    if (mShopJumpBus == null) {
      mShopJumpBus = new JumpBusImpl();
    }
    return mShopJumpBus;
  }

  @Override
  public IShopNetRequestApi getShopNetRequestApi() {
    if (mShopNetRequestApi == null) {
      mShopNetRequestApi = new ShopNetRequestApiImpl();
    }
    return mShopNetRequestApi;
  }

  /**
   * Not cached here: each call hands the context to VWIMProxy.getIMProxy and returns its result.
   */
  @Override
  public IIMProxy getImProxy(Context context) {
    return VWIMProxy.getIMProxy(context);
  }

  @Override
  public IUserStatusProvider getUserStatusProvider() {
    if (mUserStatusProvider == null) {
      mUserStatusProvider = new VWUserStatusProvider();
    }
    return mUserStatusProvider;
  }

  @Override
  public IShopCollectBuyRequestApi getShopCollectBuyRequestApi() {
    if (mShopCollectBuyRequestApi == null) {
      mShopCollectBuyRequestApi = new ShopCollectBuyApiImpl();
    }
    return mShopCollectBuyRequestApi;
  }
}
