/*
 * Provides BalanceApi objects by feeding an ApiService from the injected provider into
 * PurseModule.provideBalanceApi, which constructs a new BalanceApi on each call. Construction only
 * stores the module and provider; no ApiService is requested until get() runs.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.balance.BalanceApi;

public final class BalanceServiceFactory implements Factory<BalanceApi> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;

    public BalanceServiceFactory(PurseModule module, Provider<ApiService> apiProvider) {  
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
    public BalanceApi get() {  
        // Order of work: the ApiService is resolved first, then the module builds the BalanceApi,
        // then the result is checked for null before it is returned.
        BalanceApi provided = module.provideBalanceApi(apiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<BalanceApi> create(PurseModule module, Provider<ApiService> apiProvider) {  
        return new BalanceServiceFactory(module, apiProvider);
    }
}
