/*
 * A Dagger members injector for MGCashierDeskAct. It holds the CashierDeskPresenter injector plus
 * one provider per field, first runs the base injector on the instance, then assigns each field
 * from its provider. The field names differ from the provided types, so the wiring is easy to
 * misread: CheckoutApi goes to checkoutService, PaymentErrorApi to paymentFailureService,
 * PaymentFactory to payHandlerFactory, PayResultHelper to cashierTracker and PaymentService to
 * payCoordinator. Because baseInjector accepts the instance, MGCashierDeskAct must be a subtype of
 * CashierDeskPresenter.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import com.brivazo.mgjpaysdk.api.CheckoutApi;
import com.brivazo.mgjpaysdk.api.PaymentErrorApi;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayResultHelper;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPresenter;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CashierDeskActMembersInjector implements MembersInjector<MGCashierDeskAct> {
  private final MembersInjector<CashierDeskPresenter> baseInjector;
  private final Provider<InstallmentPresenter> installmentPresenterProvider;
  private final Provider<CheckoutApi> checkoutApiProvider;
  private final Provider<PaymentErrorApi> paymentErrorApiProvider;

  private final Provider<PaymentFactory> paymentFactoryProvider;
  private final Provider<PayResultHelper> payResultHelperProvider;
  private final Provider<PaymentService> paymentServiceProvider;
  private final Provider<ToastHelper> toastHelperProvider;

  public CashierDeskActMembersInjector(MembersInjector<CashierDeskPresenter> baseInjector,
      Provider<InstallmentPresenter> installmentPresenterProvider,
      Provider<CheckoutApi> checkoutApiProvider,
      Provider<PaymentErrorApi> paymentErrorApiProvider,
      Provider<PaymentFactory> paymentFactoryProvider,
      Provider<PayResultHelper> payResultHelperProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<ToastHelper> toastHelperProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, inside injectMembers, with a NullPointerException.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert installmentPresenterProvider != null;
    this.installmentPresenterProvider = installmentPresenterProvider;
    assert checkoutApiProvider != null;
    this.checkoutApiProvider = checkoutApiProvider;
    assert paymentErrorApiProvider != null;
    this.paymentErrorApiProvider = paymentErrorApiProvider;
    assert paymentFactoryProvider != null;
    this.paymentFactoryProvider = paymentFactoryProvider;
    assert payResultHelperProvider != null;
    this.payResultHelperProvider = payResultHelperProvider;
    assert paymentServiceProvider != null;
    this.paymentServiceProvider = paymentServiceProvider;
    assert toastHelperProvider != null;
    this.toastHelperProvider = toastHelperProvider;
  }

  @Override
  public void injectMembers(MGCashierDeskAct instance) {
    // The explicit check gives a clear message instead of failing inside the base injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's fields are injected first and this class's fields after, so this order must
    // be kept when new fields are added.
    baseInjector.injectMembers(instance);
    // get() is called once per field on every injection. Whether each call returns a new or a
    // shared object depends on how the provider is bound.
    instance.installmentPresenter = installmentPresenterProvider.get();
    instance.checkoutService = checkoutApiProvider.get();
    instance.paymentFailureService = paymentErrorApiProvider.get();
    instance.payHandlerFactory = paymentFactoryProvider.get();
    instance.cashierTracker = payResultHelperProvider.get();
    instance.payCoordinator = paymentServiceProvider.get();
    instance.toastHelper = toastHelperProvider.get();
  }

  /**
   * A static factory that is equivalent to calling the constructor, with the same non-null
   * expectations.
   */
  public static MembersInjector<MGCashierDeskAct> create(
      MembersInjector<CashierDeskPresenter> baseInjector,
      Provider<InstallmentPresenter> installmentPresenterProvider,
      Provider<CheckoutApi> checkoutApiProvider,
      Provider<PaymentErrorApi> paymentErrorApiProvider,
      Provider<PaymentFactory> paymentFactoryProvider,
      Provider<PayResultHelper> payResultHelperProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<ToastHelper> toastHelperProvider) {
    return new CashierDeskActMembersInjector(
        baseInjector,
        installmentPresenterProvider,
        checkoutApiProvider,
        paymentErrorApiProvider,
        paymentFactoryProvider,
        payResultHelperProvider,
        paymentServiceProvider,
        toastHelperProvider);
  }
}
