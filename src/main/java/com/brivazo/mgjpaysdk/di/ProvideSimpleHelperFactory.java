package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.helper.PayResultHelper;

import dagger.internal.Factory;

/**
 * Creates a PayResultHelper with no dependencies. Each get() returns a fresh object.
 */
public final class ProvideSimpleHelperFactory implements Factory<PayResultHelper> {
  private final PaySdkModule module;

  public ProvideSimpleHelperFactory(PaySdkModule module) {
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
  public PayResultHelper get() {
    PayResultHelper helper = module.provideSimpleHelper();
    // Enforces the non-@Nullable binding contract. It cannot trigger while the module returns a
    // newly constructed object.
    if (helper == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return helper;
  }

  public static Factory<PayResultHelper> create(PaySdkModule module) {
    return new ProvideSimpleHelperFactory(module);
  }
}
