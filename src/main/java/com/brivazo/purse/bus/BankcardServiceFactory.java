/*
 * Hands out BankcardService objects for injection: the module builds each one from an ApiService
 * that get() pulls from the provider at call time. After construction the factory holds only the
 * module and the provider, both final.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.bankcard.BankcardService;

public final class BankcardServiceFactory implements Factory<BankcardService> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;

    public BankcardServiceFactory(PurseModule module, Provider<ApiService> apiProvider) {  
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
    public BankcardService get() {  
        BankcardService provided = module.provideBankcardService(apiProvider.get());
        // A null from the module becomes a NullPointerException here rather than being passed on,
        // so callers of get() never receive null.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<BankcardService> create(PurseModule module, Provider<ApiService> apiProvider) {  
        return new BankcardServiceFactory(module, apiProvider);
    }
}
