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

/**
 * Fills MGCashierDeskAct's injectable fields. The base injector takes the activity itself, so
 * MGCashierDeskAct must be a CashierDeskPresenter subtype. Inherited members are injected first,
 * then the seven fields declared on the activity.
 */
public final class CashierDeskActMembersInjector implements MembersInjector<MGCashierDeskAct> {
  private final MembersInjector<CashierDeskPresenter> baseInjector;
  private final Provider<InstallmentPresenter> installmentManager;
  private final Provider<CheckoutApi> cashierConfig;
  private final Provider<PaymentErrorApi> payOrderProvider;

  private final Provider<PaymentFactory> payRouter;
  private final Provider<PayResultHelper> payFlowProvider;
  private final Provider<PaymentService> bankCardProvider;
  private final Provider<ToastHelper> statsProvider;

  public CashierDeskActMembersInjector(MembersInjector<CashierDeskPresenter> baseInjector,
      Provider<InstallmentPresenter> installmentManager,
      Provider<CheckoutApi> cashierConfig,
      Provider<PaymentErrorApi> payOrderProvider,
      Provider<PaymentFactory> payRouter,
      Provider<PayResultHelper> payFlowProvider,
      Provider<PaymentService> bankCardProvider,
      Provider<ToastHelper> statsProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert installmentManager != null;
    this.installmentManager = installmentManager;
    assert cashierConfig != null;
    this.cashierConfig = cashierConfig;
    assert payOrderProvider != null;
    this.payOrderProvider = payOrderProvider;
    assert payRouter != null;
    this.payRouter = payRouter;
    assert payFlowProvider != null;
    this.payFlowProvider = payFlowProvider;
    assert bankCardProvider != null;
    this.bankCardProvider = bankCardProvider;
    assert statsProvider != null;
    this.statsProvider = statsProvider;
  }

  @Override
  public void injectMembers(MGCashierDeskAct instance) {
    // A null target fails here, before the base injector or any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go first, so the activity's own fields are assigned after anything the
    // base injector sets.
    baseInjector.injectMembers(instance);
    // get() is called on every injection. Whether the object is shared or new depends on the
    // provider's scope.
    instance.installmentPresenter = installmentManager.get();
    instance.checkoutService = cashierConfig.get();
    instance.paymentFailureService = payOrderProvider.get();
    instance.payHandlerFactory = payRouter.get();
    instance.cashierTracker = payFlowProvider.get();
    instance.payCoordinator = bankCardProvider.get();
    instance.toastHelper = statsProvider.get();
  }

  public static MembersInjector<MGCashierDeskAct> create(
      MembersInjector<CashierDeskPresenter> baseInjector,
      Provider<InstallmentPresenter> installmentManager,
      Provider<CheckoutApi> cashierConfig,
      Provider<PaymentErrorApi> payOrderProvider,
      Provider<PaymentFactory> payRouter,
      Provider<PayResultHelper> payFlowProvider,
      Provider<PaymentService> bankCardProvider,
      Provider<ToastHelper> statsProvider) {
    // Same as the constructor. The arguments must keep this order to land in the matching fields.
    return new CashierDeskActMembersInjector(
        baseInjector,
        installmentManager,
        cashierConfig,
        payOrderProvider,
        payRouter,
        payFlowProvider,
        bankCardProvider,
        statsProvider);
  }
}
