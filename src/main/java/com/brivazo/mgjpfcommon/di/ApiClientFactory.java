/*
 * Supplies an ApiService2 by delegating to AppModule.provideApiClient and rejecting a null result;
 * DaggerAppComponent wraps this factory so the module method runs once per component.
 */
package com.brivazo.mgjpfcommon.di;

import com.brivazo.mgjpfcommon.api.ApiService2;

import dagger.internal.Factory;

public final class ApiClientFactory implements Factory<ApiService2> {
  private final AppModule module;

  public ApiClientFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ApiService2 get() {  
    ApiService2 provided = module.provideApiClient();
    // A null from the module fails here at once instead of reaching ApiService, which depends on
    // this value.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApiService2> create(AppModule module) {  
    return new ApiClientFactory(module);
  }
}
