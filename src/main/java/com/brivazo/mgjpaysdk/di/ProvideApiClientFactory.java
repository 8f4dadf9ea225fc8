/*
 * Hands Dagger a CheckoutApi by fetching the ApiService from its provider and passing it to
 * PaySdkModule.provideApiClient on each get(); it caches nothing itself, so any single-instance
 * reuse comes from the scope the component applies around it.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.api.CheckoutApi;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideApiClientFactory implements Factory<CheckoutApi> {
  private final PaySdkModule module;
  private final Provider<ApiService> apiProvider;

  public ProvideApiClientFactory(PaySdkModule module,
                                 Provider<ApiService> apiProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // assert runs only when assertions are enabled; otherwise a null module or provider is stored
    // and fails at the first get().
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public CheckoutApi get() {
    CheckoutApi checkoutApi = module.provideApiClient(apiProvider.get());
    if (checkoutApi == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return checkoutApi;
  }

  public static Factory<CheckoutApi> create(PaySdkModule module,
                                            Provider<ApiService> apiProvider) {
    return new ProvideApiClientFactory(module, apiProvider);
  }
}
