/*
 * Produces MobileChangeRepository objects from two inputs, an ApiService and a PurseUserInfoRepo,
 * which get() resolves from their providers and passes to
 * PurseModule.provideMobileChangeRepository. PurseUserInfoRepo is the type PwdServiceFactory
 * supplies, and when that factory backs pwdProvider, each repository is built over a newly created
 * user-info repo.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.mobile.MobileChangeRepository;

public final class MobileServiceFactory implements Factory<MobileChangeRepository> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;
    /**
     * Yields the PurseUserInfoRepo passed as the repository's second argument.
     */
    private final Provider<PurseUserInfoRepo> pwdProvider;

    public MobileServiceFactory(PurseModule module, Provider<ApiService> apiProvider, Provider<PurseUserInfoRepo> pwdProvider) {  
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
        assert pwdProvider != null;
        this.pwdProvider = pwdProvider;
    }

    @Override 
    public MobileChangeRepository get() {  
        // The ApiService is requested before the PurseUserInfoRepo, because Java evaluates
        // arguments left to right.
        MobileChangeRepository provided = module.provideMobileChangeRepository(apiProvider.get(), pwdProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<MobileChangeRepository> create(PurseModule module, Provider<ApiService> apiProvider, Provider<PurseUserInfoRepo> pwdProvider) {  
        return new MobileServiceFactory(module, apiProvider, pwdProvider);
    }
}
