/*
 * Builds the CommonConfig from an ApiService obtained through its provider, via
 * AppModule.provideServiceClient, and rejects a null result with NullPointerException. The
 * ApiService provider is the component's cached one, so this config and VerificationErrorModel
 * receive the same ApiService instance.
 */
package com.brivazo.mgjpfcommon.di;

import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceClientFactory
  implements Factory<CommonConfig>
{
  private final AppModule module;
  private final Provider<ApiService> apiServiceProvider;

  public ServiceClientFactory(AppModule module, Provider<ApiService> apiServiceProvider)
  {
    assert (module != null);
    this.module = module;
    assert (apiServiceProvider != null);
    this.apiServiceProvider = apiServiceProvider;
  }

  public CommonConfig get()
  {
    // Getting the ApiService may first build BaseApi and ApiService2.
    CommonConfig provided = this.module.provideServiceClient(this.apiServiceProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CommonConfig> create(AppModule module, Provider<ApiService> apiServiceProvider) {
    return new ServiceClientFactory(module, apiServiceProvider);
  }
}
