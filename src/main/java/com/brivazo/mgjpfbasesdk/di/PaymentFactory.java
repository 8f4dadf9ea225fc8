/*
 * Keeps the module with an ApiService provider and a CommonConfig provider; each get resolves
 * both, in that order, and the module builds a new RealNameService from them.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.realname.RealNameService;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds RealNameService through BaseModule.providePayment. */
public final class PaymentFactory implements Factory<RealNameService> {
    private final BaseModule module;
    private final Provider<ApiService> apiProvider;
    private final Provider<CommonConfig> commonConfigProvider;

    public PaymentFactory(BaseModule module, Provider<ApiService> apiProvider, Provider<CommonConfig> commonConfigProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.commonConfigProvider = commonConfigProvider;
    }

    @Override
    public RealNameService get() {
        // providePayment returns a RealNameService, the type BaseComponent.getPayment exposes;
        // both providers are read anew on every call.
        return module.providePayment(apiProvider.get(), commonConfigProvider.get());
    }

    public static Factory<RealNameService> create(BaseModule module, Provider<ApiService> apiProvider, Provider<CommonConfig> commonConfigProvider) {
        return new PaymentFactory(module, apiProvider, commonConfigProvider);
    }
}
