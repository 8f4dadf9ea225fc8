package com.brivazo.xiaodian.sdk.config.builder;

import com.brivazo.xiaodian.sdk.config.IIMProxy;

/**
 * The shop module's default IIMProxy.
 */
public class IMProxyBase implements IIMProxy {
}
