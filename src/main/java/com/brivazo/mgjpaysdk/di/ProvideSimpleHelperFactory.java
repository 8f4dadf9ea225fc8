package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.helper.SimplePayHelper;

import dagger.internal.Factory;

/**
 * Creates a SimplePayHelper with no dependencies. Each get() returns a fresh object.
 */
public final class ProvideSimpleHelperFactory implements Factory<SimplePayHelper> {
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
  public SimplePayHelper get() {
    SimplePayHelper helper = module.provideSimpleHelper();
    // Enforces the non-@Nullable binding contract. It cannot trigger while the module returns a
    // newly constructed object.
    if (helper == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return helper;
  }

  public static Factory<SimplePayHelper> create(PaySdkModule module) {
    return new ProvideSimpleHelperFactory(module);
  }
}
