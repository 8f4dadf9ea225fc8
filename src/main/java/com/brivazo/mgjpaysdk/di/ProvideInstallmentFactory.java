/*
 * Creates PayOrderInstallmentManager objects for Dagger through PaySdkModule.provideInstallment,
 * which needs no dependencies, so the factory holds only the module. A null from the module raises
 * a NullPointerException instead of being injected.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.payorderinstallment.PayOrderInstallmentManager;

import dagger.internal.Factory;

public final class ProvideInstallmentFactory implements Factory<PayOrderInstallmentManager> {
  private final PaySdkModule module;

  public ProvideInstallmentFactory(PaySdkModule module) {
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
  public PayOrderInstallmentManager get() {
    // Each call yields a new manager from the module; sharing one across injections relies on the
    // component's scope.
    PayOrderInstallmentManager manager = module.provideInstallment();
    if (manager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }

  public static Factory<PayOrderInstallmentManager> create(PaySdkModule module) {
    return new ProvideInstallmentFactory(module);
  }
}
