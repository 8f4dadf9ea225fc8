/*
 * Dagger MembersInjector for SecurePayPage. Each injection runs the BasePayment injector on the
 * instance, then assigns payClient, payTracker, messageDisplay and passwordStore from their
 * providers. create takes the same five arguments as the constructor, which only checks and stores
 * them. MaibeiPayPageInjector passes an instance of this type as its base injector.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecurePayPageInjector implements MembersInjector<SecurePayPage> {
  private final MembersInjector<BasePayment> baseInjector;

  private final Provider<PaymentService> paymentServiceProvider;

  private final Provider<PayTracker> payTrackerProvider;

  private final Provider<ToastHelper> toastHelperProvider;

  private final Provider<PwdService> pwdServiceProvider;

  public SecurePayPageInjector(MembersInjector<BasePayment> baseInjector,
      Provider<PaymentService> paymentServiceProvider, Provider<PayTracker> payTrackerProvider, Provider<ToastHelper> toastHelperProvider,
      Provider<PwdService> pwdServiceProvider) {  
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
  public void injectMembers(SecurePayPage instance) {
    injectSecurePayFields(instance);
  }

  public static MembersInjector<SecurePayPage> create(
      MembersInjector<BasePayment> baseInjector,
      Provider<PaymentService> paymentServiceProvider,
      Provider<PayTracker> payTrackerProvider, Provider<ToastHelper> toastHelperProvider,
      Provider<PwdService> pwdServiceProvider) {
    return new SecurePayPageInjector(baseInjector,paymentServiceProvider,payTrackerProvider,toastHelperProvider,pwdServiceProvider);
  }
  
  /**
   * Assigns SecurePayPage's own fields. A subclass that redeclares a field with the same name, as
   * MaibeiPayPage does with payTracker, has that separate field set by its own injector instead.
   */
  public void injectSecurePayFields(SecurePayPage injectSecurePayFields) {
    // Fails before any provider or the base injector is called.
    if (injectSecurePayFields == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.baseInjector.injectMembers(injectSecurePayFields);
    injectSecurePayFields.payClient = this.paymentServiceProvider.get();
    injectSecurePayFields.payTracker = this.payTrackerProvider.get();
    injectSecurePayFields.messageDisplay = this.toastHelperProvider.get();
    injectSecurePayFields.passwordStore = this.pwdServiceProvider.get();
  }
}
