/*
 * Supplies PurseIndexApi instances for injection by pulling an ApiService from its provider and
 * handing it to PurseModule.providePurseIndexApi, which builds a new PurseIndexApi on every call.
 * The module and provider are fixed at construction, and get() may run many times without keeping
 * any instance itself.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.PurseIndexApi;

public final class AccountServiceFactory implements Factory<PurseIndexApi> {
  private final PurseModule module;
  private final Provider<ApiService> apiProvider;

  public AccountServiceFactory(PurseModule module, Provider<ApiService> apiProvider) {  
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
  }

  @Override 
  public PurseIndexApi get() {  
    // The provider is asked again on each call, so whichever ApiService it returns at that moment
    // is the one wrapped.
    PurseIndexApi provided = module.providePurseIndexApi(apiProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PurseIndexApi> create(PurseModule module, Provider<ApiService> apiProvider) {  
    return new AccountServiceFactory(module, apiProvider);
  }
}
