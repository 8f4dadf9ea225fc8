/*
 * Produces PaymentErrorApi instances: each get() fetches the ApiService from its provider, hands
 * it to PaySdkModule.providePaymentErrorApi and returns the result, throwing a
 * NullPointerException if the module returns null. The factory keeps no instance, so
 * single-instance reuse under @PaySdkScope is done by the component, not here.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.api.PaymentErrorApi;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvidePaymentErrorApiFactory implements Factory<PaymentErrorApi> {
  private final PaySdkModule module;
  private final Provider<ApiService> apiProvider;

  public ProvidePaymentErrorApiFactory(PaySdkModule module,
                                       Provider<ApiService> apiProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // Enforced only when assertions are enabled; otherwise a null reaches get() first.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public PaymentErrorApi get() {
    PaymentErrorApi paymentErrorApi = module.providePaymentErrorApi(apiProvider.get());
    if (paymentErrorApi == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return paymentErrorApi;
  }

  public static Factory<PaymentErrorApi> create(PaySdkModule module,
                                                Provider<ApiService> apiProvider) {
    return new ProvidePaymentErrorApiFactory(module, apiProvider);
  }
}
