/*
 * Dagger MembersInjector for PayWrapper. Each injection runs the BasePayment injector on the
 * instance and then sets payTracker from its provider; PayWrapper.pay() needs that field to record
 * payments. create and the constructor take the same two arguments, and the constructor only
 * checks and stores them.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.helper.PayTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayWrapperInjector implements MembersInjector<PayWrapper> {
  private final MembersInjector<BasePayment> baseInjector;

  private final Provider<PayTracker> payTrackerProvider;

  public PayWrapperInjector(MembersInjector<BasePayment> baseInjector, Provider<PayTracker> payTrackerProvider) {  
    // never runs; only references BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
      } catch (Throwable ignored) {}
    }
    // Checked only when assertions are enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert payTrackerProvider != null;
    this.payTrackerProvider = payTrackerProvider;
  }

  @Override 
  public void injectMembers(PayWrapper instance) {
    injectPayWrapperFields(instance);
  }


  public static MembersInjector<PayWrapper>create(MembersInjector<BasePayment> baseInjector,
      Provider<PayTracker> payTrackerProvider) {
      return new PayWrapperInjector(baseInjector,payTrackerProvider);
  }

  /**
   * Rejects a null instance before either injector is touched, then sets base fields before
   * payTracker.
   */
  public void injectPayWrapperFields(PayWrapper injectPayWrapperFields) {
    if (injectPayWrapperFields == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.baseInjector.injectMembers(injectPayWrapperFields);
    injectPayWrapperFields.payTracker = this.payTrackerProvider.get();
  }
}
