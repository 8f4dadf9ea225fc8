/*
 * Exposes the module's Application as the Context binding; get() forwards to
 * PaySdkModule.provideContext and rejects null with a NullPointerException, which happens only if
 * the module was built with a null Application.
 */
package com.brivazo.mgjpaysdk.di;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

public final class ProvideContextFactory implements Factory<Context> {
  private final PaySdkModule module;

  public ProvideContextFactory(PaySdkModule module) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    Context context = module.provideContext();
    if (context == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return context;
  }

  /**
   * Static entry that just calls the constructor, typed as the Factory interface.
   */
  public static Factory<Context> create(PaySdkModule module) {
    return new ProvideContextFactory(module);
  }
}
