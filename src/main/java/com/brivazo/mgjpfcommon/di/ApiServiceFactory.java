/*
 * Builds an ApiService by pulling a BaseApi and an ApiService2 from the two providers it holds and
 * passing them to AppModule.provideApiService. The providers are the cached ones set up in
 * DaggerAppComponent.initialize, so each get first resolves or reuses those dependencies, then
 * fails with NullPointerException if the module returns null.
 */
package com.brivazo.mgjpfcommon.di;

import com.bellano.api.BaseApi;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.ApiService2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final AppModule module;
  private final Provider<BaseApi> baseApiProvider;
  private final Provider<ApiService2> apiClientProvider;

  public ApiServiceFactory(AppModule module, Provider<BaseApi> baseApiProvider, Provider<ApiService2> apiClientProvider) {  
    assert module != null;
    this.module = module;
    assert baseApiProvider != null;
    this.baseApiProvider = baseApiProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ApiService get() {  
    // Java evaluates arguments left to right, so the BaseApi provider is queried before the
    // ApiService2 one.
    ApiService provided = module.provideApiService(baseApiProvider.get(), apiClientProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApiService> create(AppModule module, Provider<BaseApi> baseApiProvider, Provider<ApiService2> apiClientProvider) {  
    return new ApiServiceFactory(module, baseApiProvider, apiClientProvider);
  }
}
