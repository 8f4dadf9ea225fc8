/*
 * Supplies AutoFundApi instances: get() takes an ApiService from the provider and calls
 * PurseModule.provideAutoFundApi, which wraps it in a new AutoFundApi.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.balance.AutoFundApi;

public final class BalanceDetailServiceFactory implements Factory<AutoFundApi> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;

    public BalanceDetailServiceFactory(PurseModule module, Provider<ApiService> apiProvider) {  
        // Never executed; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override 
    public AutoFundApi get() {  
        // Nothing is cached here; each call reaches the module and a new AutoFundApi is created,
        // so keeping a single instance is left to whatever wraps this factory.
        AutoFundApi provided = module.provideAutoFundApi(apiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Static counterpart of the constructor, returning the result typed as the Factory interface.
     */
    public static Factory<AutoFundApi> create(PurseModule module, Provider<ApiService> apiProvider) {  
        return new BalanceDetailServiceFactory(module, apiProvider);
    }
}
