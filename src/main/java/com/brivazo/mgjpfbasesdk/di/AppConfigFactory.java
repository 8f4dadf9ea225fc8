/*
 * Holds a module and two providers. On each get it asks them for an ApiService and an Encryptor,
 * in that order, and lets the module build a new CashierService from them; create only wraps the
 * constructor.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds CashierService through BaseModule.provideAppConfig. */
public final class AppConfigFactory implements Factory<CashierService> {
    private final BaseModule module;
    private final Provider<ApiService> apiProvider;
    private final Provider<Encryptor> stateHolderProvider;

    public AppConfigFactory(BaseModule module, Provider<ApiService> apiProvider, Provider<Encryptor> stateHolderProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.stateHolderProvider = stateHolderProvider;
    }

    @Override
    public CashierService get() {
        // The providers are read at call time, not at construction, so each result gets whatever
        // they yield at that moment.
        return module.provideAppConfig(apiProvider.get(), stateHolderProvider.get());
    }

    public static Factory<CashierService> create(BaseModule module, Provider<ApiService> apiProvider, Provider<Encryptor> stateHolderProvider) {
        return new AppConfigFactory(module, apiProvider, stateHolderProvider);
    }
}
