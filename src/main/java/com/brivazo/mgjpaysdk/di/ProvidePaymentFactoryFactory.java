/*
 * Wraps PaySdkModule.providePaymentFactory so the PaymentFactory type can be injected; it needs
 * only the module because that method takes no arguments. get() rejects a null result with a
 * NullPointerException.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;

import dagger.internal.Factory;

public final class ProvidePaymentFactoryFactory implements Factory<PaymentFactory> {
  private final PaySdkModule module;

  public ProvidePaymentFactoryFactory(PaySdkModule module) {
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
  public PaymentFactory get() {
    PaymentFactory paymentFactory = module.providePaymentFactory();
    if (paymentFactory == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return paymentFactory;
  }

  /**
   * Same as calling the constructor; it returns the Factory interface so callers don't depend on
   * this class.
   */
  public static Factory<PaymentFactory> create(PaySdkModule module) {
    return new ProvidePaymentFactoryFactory(module);
  }
}
