/*
 * Produces a BindCardApi by passing the ApiService and CommonConfig from its providers to
 * BindCardModule.provideCardManager. getCardManager builds a new object each time it runs. The
 * component wraps this factory in DoubleCheck, so callers of the wrapped provider see a single
 * instance.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbindcard.bindcard.BindCardApi;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardManagerFactory 
    implements Factory
{
  private final BindCardModule module;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<CommonConfig> commonConfigProvider;

  @Override
  public Object get()
  {
    return getCardManager();
  }

  public CardManagerFactory(BindCardModule module,Provider<ApiService> apiServiceProvider,Provider<CommonConfig> commonConfigProvider)
  
  {  
    // Never executed; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
      } catch (Throwable ignored) {}
    }
    assert module != null;
    this.module = module;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert commonConfigProvider != null;
    this.commonConfigProvider = commonConfigProvider;
  }

  /**
   * Reads both providers on each call; in this component they forward to BaseComponent getApi and
   * getConfig. A null module result throws NullPointerException.
   */
  public BindCardApi getCardManager()
  {
    BindCardApi instance = module.provideCardManager(
        apiServiceProvider.get(), 
        commonConfigProvider.get());
    if (instance == null)
    {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return instance;
  }

  /**
   * Returns the raw factory; scoping is left to the caller, which here is DoubleCheck.
   */
  public static Factory<BindCardApi> create(BindCardModule module,Provider<ApiService> apiServiceProvider,Provider<CommonConfig> commonConfigProvider)
  {    
    return new CardManagerFactory(module, apiServiceProvider, commonConfigProvider);
  }
}
