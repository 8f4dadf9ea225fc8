/*
 * Builds a CashierApi for Dagger: each get() pulls the ApiService and CashierService from their
 * providers, in that order, and passes both to PaySdkModule.provideCashierApi. A null result is
 * turned into a NullPointerException rather than being injected.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.cashier.CashierApi;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideCashierApiFactory implements Factory<CashierApi> {
  private final PaySdkModule module;
  private final Provider<ApiService> apiProvider;
  private final Provider<CashierService> basesdkProvider;

  public ProvideCashierApiFactory(PaySdkModule module,
                                  Provider<ApiService> apiProvider,
                                  Provider<CashierService> basesdkProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // These asserts check nothing unless assertions are enabled, so a null argument otherwise
    // shows up only when get() dereferences it.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert basesdkProvider != null;
    this.basesdkProvider = basesdkProvider;
  }

  @Override
  public CashierApi get() {
    // Both dependencies are fetched again on every call; the factory keeps no result of its own.
    CashierApi cashierApi = module.provideCashierApi(apiProvider.get(), basesdkProvider.get());
    if (cashierApi == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return cashierApi;
  }

  public static Factory<CashierApi> create(PaySdkModule module,
                                           Provider<ApiService> apiProvider,
                                           Provider<CashierService> basesdkProvider) {
    return new ProvideCashierApiFactory(module, apiProvider, basesdkProvider);
  }
}
