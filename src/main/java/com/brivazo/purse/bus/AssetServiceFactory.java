/*
 * Builds PurseApi objects on request: get() fetches an ApiService from the injected provider and
 * passes it to PurseModule.providePurseApi, which returns a new PurseApi each time.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.api.PurseApi;

public final class AssetServiceFactory implements Factory<PurseApi> {
  private final PurseModule module;
  private final Provider<ApiService> apiProvider;

  public AssetServiceFactory(PurseModule module, Provider<ApiService> apiProvider) {  
    // Never executed; only keeps a reference to BreakPreverified.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      } catch (Throwable ignored) {}
    }
    // These asserts run only when the JVM enables assertions; otherwise a null module is stored
    // and the failure shows up later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override 
  public PurseApi get() {  
    PurseApi provided = module.providePurseApi(apiProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PurseApi> create(PurseModule module, Provider<ApiService> apiProvider) {  
    return new AssetServiceFactory(module, apiProvider);
  }
}
