/*
 * Supplies InstallmentApi instances by passing the ApiService from its provider to
 * PaySdkModule.provideInstallmentApi on each get(). Because the module method builds a new
 * InstallmentApi every time, reuse depends on the @PaySdkScope caching the component wraps around
 * this factory.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.api.InstallmentApi;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideInstallmentApiFactory implements Factory<InstallmentApi> {
  private final PaySdkModule module;
  private final Provider<ApiService> apiProvider;

  public ProvideInstallmentApiFactory(PaySdkModule module,
                                      Provider<ApiService> apiProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // With assertions disabled these checks are skipped, and a null module only fails at get().
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public InstallmentApi get() {
    InstallmentApi installmentApi = module.provideInstallmentApi(apiProvider.get());
    if (installmentApi == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return installmentApi;
  }

  public static Factory<InstallmentApi> create(PaySdkModule module,
                                               Provider<ApiService> apiProvider) {
    return new ProvideInstallmentApiFactory(module, apiProvider);
  }
}
