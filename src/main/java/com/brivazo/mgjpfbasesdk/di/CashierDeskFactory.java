/*
 * Keeps the module and three providers. Each get pulls an ApiService, a PFMwpApi and a
 * CashierService, left to right, so the module returns a new CashierRequests on every call.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds CashierRequests through BaseModule.provideCashierDesk. */
public final class CashierDeskFactory implements Factory<CashierRequests> {
    private final BaseModule module;
    private final Provider<ApiService> apiProvider;
    private final Provider<PFMwpApi> mwpApiProvider;
    /**
     * Yields the CashierService that BaseModule.provideAppConfig builds.
     */
    private final Provider<CashierService> appConfigProvider;

    public CashierDeskFactory(BaseModule module, Provider<ApiService> apiProvider, Provider<PFMwpApi> mwpApiProvider, Provider<CashierService> appConfigProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.mwpApiProvider = mwpApiProvider;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public CashierRequests get() {
        // Dependencies are resolved on every call, so two gets can hold different objects when the
        // providers build new ones each time.
        return module.provideCashierDesk(apiProvider.get(), mwpApiProvider.get(), appConfigProvider.get());
    }

    public static Factory<CashierRequests> create(BaseModule module, Provider<ApiService> apiProvider, Provider<PFMwpApi> mwpApiProvider, Provider<CashierService> appConfigProvider) {
        return new CashierDeskFactory(module, apiProvider, mwpApiProvider, appConfigProvider);
    }
}
