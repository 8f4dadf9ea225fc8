/*
 * Supplies PurseUserInfoRepo objects by passing an ApiService from the provider to
 * PurseModule.providePurseUserInfoRepo, which builds a new repo on each call. MobileServiceFactory
 * takes this same type as its second input, through a Provider of PurseUserInfoRepo.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfcommon.api.ApiService;

public final class PwdServiceFactory implements Factory<PurseUserInfoRepo> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;

    public PwdServiceFactory(PurseModule module, Provider<ApiService> apiProvider) {  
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
    public PurseUserInfoRepo get() {  
        // Each call yields a separate repository object from the module; the factory stores none
        // of them, so two get() calls share no state through it.
        PurseUserInfoRepo provided = module.providePurseUserInfoRepo(apiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<PurseUserInfoRepo> create(PurseModule module, Provider<ApiService> apiProvider) {  
        return new PwdServiceFactory(module, apiProvider);
    }
}
