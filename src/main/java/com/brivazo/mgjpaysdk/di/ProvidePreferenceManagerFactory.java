/*
 * Makes MGPreferenceManager injectable by forwarding get() to
 * PaySdkModule.providePreferenceManager, which returns MGPreferenceManager.getInstance() rather
 * than a new object.
 */
package com.brivazo.mgjpaysdk.di;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

public final class ProvidePreferenceManagerFactory implements Factory<MGPreferenceManager> {
  private final PaySdkModule module;

  public ProvidePreferenceManagerFactory(PaySdkModule module) {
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
  public MGPreferenceManager get() {
    MGPreferenceManager manager = module.providePreferenceManager();
    // A null from getInstance() is reported here as a NullPointerException instead of being handed
    // to the class that asked for it.
    if (manager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }

  public static Factory<MGPreferenceManager> create(PaySdkModule module) {
    return new ProvidePreferenceManagerFactory(module);
  }
}
