/*
 * Hands out the BaseApi that AppModule.provideBaseApi returns, throwing NullPointerException
 * instead of passing on null; DaggerAppComponent caches the result so ApiService and
 * VerificationErrorModel share it.
 */
package com.brivazo.mgjpfcommon.di;

import com.bellano.api.BaseApi;

import dagger.internal.Factory;

public final class BaseApiFactory implements Factory<BaseApi> {
  private final AppModule module;

  public BaseApiFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseApi get() {  
    BaseApi provided = module.provideBaseApi();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BaseApi> create(AppModule module) {  
    return new BaseApiFactory(module);
  }
}
