/*
 * Assembles a PaymentService for Dagger from four bindings: ApiService, MGPreferenceManager,
 * CashierService and CommonConfig. Each get() asks every provider for its value, in the order of
 * the module method's parameters, then calls PaySdkModule.provideSession, which passes them
 * straight to the PaymentService constructor. The factory keeps no instance; under @PaySdkScope
 * the component reuses the first one it gets.
 */
package com.brivazo.mgjpaysdk.di;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideSessionFactory implements Factory<PaymentService> {
  private final PaySdkModule module;
  private final Provider<ApiService> apiProvider;
  /**
   * PaySdkModule.providePreferenceManager supplies this type from
   * MGPreferenceManager.getInstance().
   */
  private final Provider<MGPreferenceManager> preferenceProvider;
  private final Provider<CashierService> basesdkProvider;
  private final Provider<CommonConfig> commonProvider;

  public ProvideSessionFactory(PaySdkModule module,
                               Provider<ApiService> apiProvider,
                               Provider<MGPreferenceManager> preferenceProvider,
                               Provider<CashierService> basesdkProvider,
                               Provider<CommonConfig> commonProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // Asserts only run with assertions enabled, so a null provider is otherwise caught late, when
    // get() calls it.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert preferenceProvider != null;
    this.preferenceProvider = preferenceProvider;
    assert basesdkProvider != null;
    this.basesdkProvider = basesdkProvider;
    assert commonProvider != null;
    this.commonProvider = commonProvider;
  }

  @Override
  public PaymentService get() {
    // The four providers are called left to right before provideSession runs, so an exception from
    // any one of them stops the build before PaymentService is constructed.
    PaymentService paymentService = module.provideSession(apiProvider.get(), preferenceProvider.get(), basesdkProvider.get(), commonProvider.get());
    if (paymentService == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return paymentService;
  }

  public static Factory<PaymentService> create(PaySdkModule module,
                                               Provider<ApiService> apiProvider,
                                               Provider<MGPreferenceManager> preferenceProvider,
                                               Provider<CashierService> basesdkProvider,
                                               Provider<CommonConfig> commonProvider) {
    return new ProvideSessionFactory(module, apiProvider, preferenceProvider, basesdkProvider, commonProvider);
  }
}
