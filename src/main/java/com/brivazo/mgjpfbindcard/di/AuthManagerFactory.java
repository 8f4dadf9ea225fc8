/*
 * Supplies RealNameService objects by calling BindCardModule.provideAuthManager with the
 * ApiService read from the injected provider. DaggerBindCardComponent wraps the factory in
 * DoubleCheck, so within one component the module method runs only once.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbindcard.auth.RealNameService;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthManagerFactory 
    implements Factory
{
  private final BindCardModule module;

  private final Provider<ApiService> apiServiceProvider;
  
  @Override
  public Object get()
  {
    return getAuthManager();
  }

  public AuthManagerFactory(BindCardModule module,Provider<ApiService> apiServiceProvider)
  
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
  }

  /**
   * Asks the provider for an ApiService on every call and passes it to the module. A null result
   * becomes a NullPointerException, so callers never receive null.
   */
  public RealNameService getAuthManager()
  {
    RealNameService instance = module.provideAuthManager(
        apiServiceProvider.get());
    if (instance == null)
    {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return instance;
  }

  public static Factory<RealNameService> create(BindCardModule module,Provider<ApiService> apiServiceProvider)
  {    
    return new AuthManagerFactory(module, apiServiceProvider);
  }
}
