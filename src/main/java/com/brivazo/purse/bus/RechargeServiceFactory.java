/*
 * Builds RechargeRepository objects from two inputs, an ApiService and a CashierRequests, which
 * get() resolves from their providers and passes to PurseModule.provideRechargeRepository. The
 * module wraps them in a new repository each call. CashierRequests has no provider method in
 * PurseModule, so that provider must be supplied from elsewhere.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.balance.recharge.RechargeRepository;

public final class RechargeServiceFactory implements Factory<RechargeRepository> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;
    private final Provider<CashierRequests> cashierProvider;

    public RechargeServiceFactory(PurseModule module, Provider<ApiService> apiProvider, Provider<CashierRequests> cashierProvider) {  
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
        // All three constructor arguments are checked only by assert; with assertions disabled, a
        // null cashierProvider fails later, at the first get().
        assert cashierProvider != null;
        this.cashierProvider = cashierProvider;
    }

    @Override 
    public RechargeRepository get() {  
        // The ApiService is fetched first, then the CashierRequests, because Java evaluates
        // arguments left to right.
        RechargeRepository provided = module.provideRechargeRepository(apiProvider.get(), cashierProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<RechargeRepository> create(PurseModule module, Provider<ApiService> apiProvider, Provider<CashierRequests> cashierProvider) {  
        return new RechargeServiceFactory(module, apiProvider, cashierProvider);
    }
}
