/*
 * Builds IncomeService objects on demand by passing an ApiService from the provider into
 * PurseModule.provideIncomeService, which constructs a new IncomeService each call. Both the
 * module and the provider must be non-null, and the asserts check this only when assertions are
 * enabled.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.income.IncomeService;

public final class IncomeServiceFactory implements Factory<IncomeService> {
  private final PurseModule module;
  private final Provider<ApiService> apiProvider;

  public IncomeServiceFactory(PurseModule module, Provider<ApiService> apiProvider) {  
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
  public IncomeService get() {  
    IncomeService provided = module.provideIncomeService(apiProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Equivalent to calling the constructor, but typed as Factory so callers depend on the interface
   * only.
   */
  public static Factory<IncomeService> create(PurseModule module, Provider<ApiService> apiProvider) {  
    return new IncomeServiceFactory(module, apiProvider);
  }
}
