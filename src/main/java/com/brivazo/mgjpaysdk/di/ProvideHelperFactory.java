package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.util.ToastHelper;

import dagger.internal.Factory;

/**
 * Creates a ToastHelper bound to the module's Application. It has no provider fields because the
 * module reads the context itself.
 */
public final class ProvideHelperFactory implements Factory<ToastHelper> {
  private final PaySdkModule module;

  public ProvideHelperFactory(PaySdkModule module) {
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
  public ToastHelper get() {
    ToastHelper helper = module.provideHelper();
    if (helper == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return helper;
  }

  public static Factory<ToastHelper> create(PaySdkModule module) {
    return new ProvideHelperFactory(module);
  }
}
