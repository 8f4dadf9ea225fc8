/*
 * Hands Dagger the WeChat IWXAPI by passing the Context binding to PaySdkModule.provideWxApi,
 * which creates the API and registers it with the appId from PayConfigHolder before returning.
 * get() throws a NullPointerException if that method returns null.
 */
package com.brivazo.mgjpaysdk.di;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;
import com.tencent.mm.sdk.openapi.IWXAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideWxApiFactory implements Factory<IWXAPI> {
  private final PaySdkModule module;
  private final Provider<Context> contextProvider;

  public ProvideWxApiFactory(PaySdkModule module,
                             Provider<Context> contextProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IWXAPI get() {
    // The module builds and registers a new API on each call; with @PaySdkScope the component
    // calls this once and keeps the result, so the appId is read just that once.
    IWXAPI api = module.provideWxApi(contextProvider.get());
    if (api == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return api;
  }

  public static Factory<IWXAPI> create(PaySdkModule module,
                                       Provider<Context> contextProvider) {
    return new ProvideWxApiFactory(module, contextProvider);
  }
}
