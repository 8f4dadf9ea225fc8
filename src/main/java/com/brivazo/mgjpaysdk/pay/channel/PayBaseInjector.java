/*
 * Dagger MembersInjector for ShortcutPayPresenter. Each injection runs the BasePayment injector on
 * the instance, then assigns a PaymentService, PayTracker, ToastHelper and PwdService from their
 * providers. These go into the fields shortcutPayService, statsTracker, messageHelper and
 * passwordChecker. create takes the same five arguments as the constructor, which only checks and
 * stores them.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayBaseInjector implements MembersInjector<ShortcutPayPresenter> {
  private final MembersInjector<BasePayment> baseInjector;

  private final Provider<PaymentService> paymentServiceProvider;

  private final Provider<PayTracker> payTrackerProvider;

  private final Provider<ToastHelper> toastHelperProvider;

  private final Provider<PwdService> pwdServiceProvider;

  public PayBaseInjector(MembersInjector<BasePayment> baseInjector,
      Provider<PaymentService> paymentServiceProvider, Provider<PayTracker> payTrackerProvider,
      Provider<ToastHelper> toastHelperProvider, Provider<PwdService> pwdServiceProvider) {  
    // never runs; only references BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
      } catch (Throwable ignored) {}
    }
    // Checked only when assertions are enabled; otherwise a null is stored and fails later at
    // injection.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert paymentServiceProvider != null;
    this.paymentServiceProvider = paymentServiceProvider;
    assert payTrackerProvider != null;
    this.payTrackerProvider = payTrackerProvider;
    assert toastHelperProvider != null;
    this.toastHelperProvider = toastHelperProvider;
    assert pwdServiceProvider != null;
    this.pwdServiceProvider = pwdServiceProvider;
  }

  @Override
  public void injectMembers(ShortcutPayPresenter instance) {
    injectPayFields(instance);
  }

  /**
   * BasePayment's fields are set before this class's own. Each provider's get() is called once per
   * injection, so whether instances are shared across presenters depends on the provider.
   */
  public void injectPayFields(ShortcutPayPresenter injectPayFields) {
    // Fails before any provider is called.
    if (injectPayFields == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.baseInjector.injectMembers(injectPayFields);
    injectPayFields.shortcutPayService = this.paymentServiceProvider.get();
    injectPayFields.statsTracker = this.payTrackerProvider.get();
    injectPayFields.messageHelper = this.toastHelperProvider.get();
    injectPayFields.passwordChecker = this.pwdServiceProvider.get();
  }

  public static MembersInjector<ShortcutPayPresenter> create(MembersInjector<BasePayment> baseInjector,
      Provider<PaymentService> paymentServiceProvider,Provider<PayTracker> payTrackerProvider, Provider<ToastHelper> toastHelperProvider,
      Provider<PwdService> pwdServiceProvider) {
      return new PayBaseInjector(baseInjector,paymentServiceProvider,payTrackerProvider,toastHelperProvider,pwdServiceProvider);
  }
}
