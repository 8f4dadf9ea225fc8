package com.brivazo.xiaodian.sdk.config.builder;

import com.brivazo.xiaodian.sdk.config.IOpenShopRequestApi;

/**
 * The shop module's default IOpenShopRequestApi.
 */
public class OpenShopBaseApi implements IOpenShopRequestApi {
}
