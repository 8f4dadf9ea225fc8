/*
 * Builds the VerificationErrorModel from an ApiService and a BaseApi, both drawn from providers,
 * through AppModule.provideVerificationErrorModel, and throws NullPointerException if that returns
 * null. The component hands it the same cached providers that ApiServiceFactory uses, so the
 * BaseApi passed here is the same one that was given to provideApiService.
 */
package com.brivazo.mgjpfcommon.di;

import com.bellano.api.BaseApi;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerificationErrorModelFactory
  implements Factory<VerificationErrorModel>
{
  private final AppModule module;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<BaseApi> baseApiProvider;

  public VerificationErrorModelFactory(AppModule module, Provider<ApiService> apiServiceProvider, Provider<BaseApi> baseApiProvider)
  {
    assert (module != null);
    this.module = module;
    assert (apiServiceProvider != null);
    this.apiServiceProvider = apiServiceProvider;
    assert (baseApiProvider != null);
    this.baseApiProvider = baseApiProvider;
  }

  public VerificationErrorModel get()
  {
    // The ApiService is resolved first; if it is new, that resolves BaseApi too, so the later
    // baseApiProvider.get() returns the cached object.
    VerificationErrorModel provided = this.module.provideVerificationErrorModel(this.apiServiceProvider.get(), this.baseApiProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<VerificationErrorModel> create(AppModule module, Provider<ApiService> apiServiceProvider, Provider<BaseApi> baseApiProvider) {
    return new VerificationErrorModelFactory(module, apiServiceProvider, baseApiProvider);
  }
}
