package com.brivazo.xiaodian.sdk.config.builder;

import com.brivazo.xiaodian.sdk.config.ILittleShopRequestApi;

/**
 * The shop module's default ILittleShopRequestApi.
 */
public class LittleShopRequestApiBase implements ILittleShopRequestApi {
}
