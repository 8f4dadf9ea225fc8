/*
 * Holds a single static factory that set replaces and get returns, falling back to the default
 * factory when none has been set.
 */
package com.brivazo.xiaodian.sdk.config.builder;

import com.brivazo.xiaodian.sdk.config.IShopSdkConfigFactory;

public final class ShopSdkConfiger {
	private static IShopSdkConfigFactory sIShopSdkConfigFactory;

	public ShopSdkConfiger(){
        try {
            Class clazz = com.brivazo.hotpatch.BreakPreverified.class;
        }catch (Throwable e){}
    }


	public static void setShopSdkConfigFactory(IShopSdkConfigFactory iShopSdkConfigFactory) {
		sIShopSdkConfigFactory = iShopSdkConfigFactory;
	}

	public static IShopSdkConfigFactory getShopSdkConfigFactory() {
		// The fallback is not stored, so each call before a set creates a new default factory, and
		// passing null to set brings the fallback back.
		return null != sIShopSdkConfigFactory ? sIShopSdkConfigFactory : new ShopSdkConfigFactoryBase();
	}

}
