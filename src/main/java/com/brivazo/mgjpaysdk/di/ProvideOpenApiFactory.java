/*
 * Gives Dagger the QQ open-pay IOpenApi by passing the Context binding to
 * PaySdkModule.provideOpenApi. That module method has no scope, so each injection runs get() again
 * and obtains the API with the orderId current at that moment.
 */
package com.brivazo.mgjpaysdk.di;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;
import com.tencent.mobileqq.openpay.api.IOpenApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideOpenApiFactory implements Factory<IOpenApi> {
  private final PaySdkModule module;
  private final Provider<Context> contextProvider;

  public ProvideOpenApiFactory(PaySdkModule module,
                               Provider<Context> contextProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // These checks run only with assertions enabled; otherwise nulls are kept and fail on the
    // first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IOpenApi get() {
    IOpenApi api = module.provideOpenApi(contextProvider.get());
    if (api == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return api;
  }

  public static Factory<IOpenApi> create(PaySdkModule module,
                                         Provider<Context> contextProvider) {
    return new ProvideOpenApiFactory(module, contextProvider);
  }
}
