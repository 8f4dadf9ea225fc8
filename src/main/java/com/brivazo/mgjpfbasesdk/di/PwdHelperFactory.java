/*
 * Keeps the module and an ApiService provider; each get fetches an ApiService, and the module
 * wraps it in a new PurseUserInfoRepo, the only dependency that repo takes here.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds PurseUserInfoRepo through BaseModule.providePwdHelper. */
public final class PwdHelperFactory implements Factory<PurseUserInfoRepo> {
    private final BaseModule module;
    private final Provider<ApiService> apiProvider;

    public PwdHelperFactory(BaseModule module, Provider<ApiService> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }

    @Override
    public PurseUserInfoRepo get() {
        // Nothing is cached: two gets give two repos.
        return module.providePwdHelper(apiProvider.get());
    }

    public static Factory<PurseUserInfoRepo> create(BaseModule module, Provider<ApiService> apiProvider) {
        return new PwdHelperFactory(module, apiProvider);
    }
}
