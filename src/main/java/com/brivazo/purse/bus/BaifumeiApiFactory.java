/*
 * Produces BaifumeiApi instances by passing an ApiService, taken fresh from its provider, to
 * PurseModule.provideBaifumeiApi. BaifumeiServiceFactory takes a Provider of this same BaifumeiApi
 * type as its input for building presenters.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.baifumei.BaifumeiApi;

public final class BaifumeiApiFactory implements Factory<BaifumeiApi> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;

    public BaifumeiApiFactory(PurseModule module, Provider<ApiService> apiProvider) {  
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
    public BaifumeiApi get() {  
        BaifumeiApi provided = module.provideBaifumeiApi(apiProvider.get());
        // The module method shown always returns a new object, so this throw is reached only if a
        // subclass of PurseModule overrides that method to return null.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<BaifumeiApi> create(PurseModule module, Provider<ApiService> apiProvider) {  
        return new BaifumeiApiFactory(module, apiProvider);
    }
}
