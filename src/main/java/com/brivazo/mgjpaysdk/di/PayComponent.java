/*
 * Declares the pay SDK's injection surface: inject methods that set fields on activities, dialogs,
 * fragments, views, presenters and payment handlers the caller already created, and getters that
 * hand out services from the graph. The graph combines PaySdkModule bindings with objects exposed
 * by BaseComponent, which must be supplied when the component is built. @PaySdkScope ties scoped
 * bindings to one component instance, so callers holding the same component see the same scoped
 * objects, while callers of different component instances do not.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.mgjpaysdk.base.BaseSdkActivity;
import com.brivazo.mgjpaysdk.base.BasePwdActivity;
import com.brivazo.mgjpaysdk.api.CheckoutApi;
import com.brivazo.mgjpaysdk.api.InstallmentApi;
import com.brivazo.mgjpaysdk.cashier.CashierApi;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.cashierdesk.BaseCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.cashierdesk.InstallmentPaymentItemView;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentFailureAct;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentFailureDialog;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayResultHelper;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.pay.channel.AliPayHandler;
import com.brivazo.mgjpaysdk.pay.channel.BaifumeiPayPresenter;
import com.brivazo.mgjpaysdk.pay.channel.MaibeiPayPage;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;
import com.brivazo.mgjpaysdk.pay.channel.PayWrapper;
import com.brivazo.mgjpaysdk.pay.channel.QQPayPayment;
import com.brivazo.mgjpaysdk.pay.channel.SecurePayPage;
import com.brivazo.mgjpaysdk.pay.channel.ShortcutPayPresenter;
import com.brivazo.mgjpaysdk.pay.channel.UnionPayPayment;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiInstallmentCashierDeskAct;
import com.brivazo.mgjpaysdk.pay.shortcut.MGBankcardCaptchaAct;
import com.brivazo.mgjpaysdk.pay.union.UnionPayBaseAct;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPickerFragment;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPresenter;
import com.brivazo.mgjpaysdk.payorderinstallment.PayOrderInstallmentManager;
import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.di.BaseComponent;

import dagger.Component;

@PaySdkScope
@Component(dependencies = {BaseComponent.class}, modules = {PaySdkModule.class})
public interface PayComponent {

    // Inject methods construct nothing and return nothing. The caller passes an existing object,
    // and only its injectable members are filled.
    public void injectBaseAct(BaseSdkActivity baseSdkActivity);

    public void injectCashierDeskAct(MGCashierDeskAct cashierDeskAct);

    // Declared for the base type, but the component shown here casts the argument to
    // MGCashierDeskAct. Other subtypes therefore fail.
    public void injectCashierDelegate(BaseCashierDeskAct baseCashierDeskAct);

    public void injectFailureAct(PaymentFailureAct paymentFailureAct);

    public void injectCashierPanel(PaymentFailureDialog paymentFailureDialog);

    public void injectUnionBaseAct(UnionPayBaseAct unionPayBaseAct);

    public void injectCaptchaAct(MGBankcardCaptchaAct mgBankcardCaptchaAct);

    // Sets only the tracker on the presenter. The cashier desk activity injectors also reuse this
    // injector.
    public void injectCashierPresenter(CashierDeskPresenter cashierDeskPresenter);

    public void injectMaibeiAct(
            MaibeiInstallmentCashierDeskAct maibeiInstallmentCashierDeskAct);

    // This method, injectBaseAct and injectInstallmentOrder are backed by noOp injectors in
    // DaggerPayComponent. Calling them leaves the argument unchanged.
    public void injectBasePwdAct(BasePwdActivity basePwdActivity);

    public void injectAliPayHandler(AliPayHandler aliPayHandler);

    public void injectCardPayPresenter(SecurePayPage securePayPage);

    // Also receives the SecurePayPage member injection, because that injector is chained into this
    // one.
    public void injectVerifyPresenter(MaibeiPayPage maibeiPayPage);

    public void injectDialogPresenter(BaifumeiPayPresenter baifumeiPayPresenter);

    public void injectPwdPresenter(ShortcutPayPresenter shortcutPayPresenter);

    public void injectCaptchaPresenter(UnionPayPayment unionPayPayment);

    public void injectInstallmentItem(InstallmentPaymentItemView instance);

    public void injectQqPayPresenter(QQPayPayment qqPayPayment);

    public void injectWalletPayPresenter(PayWrapper payWrapper);

    public void injectInstallmentOrder(InstallmentPresenter installmentPresenter);

    public void injectOrderInstallment(InstallmentPickerFragment installmentPickerFragment);

    // Takes the channel PayHelper, not com.brivazo.mgjpaysdk.util.ToastHelper, which paySession()
    // returns.
    public void injectPayHelper(com.brivazo.mgjpaysdk.pay.channel.PayHelper payHelper);

    // Getters return objects from the graph. Repeat calls give the same object only for bindings
    // cached per component; the base-component pass-throughs re-ask the base component each time.
    public CashierApi payService();

    // Passed straight through from BaseComponent.getMwpApi(). It throws rather than return null.
    public PFMwpApi mwpApi();

    public PaymentService payManager();

    // Returns the cached ToastHelper, the same one injected into several payment handlers.
    public ToastHelper paySession();

    public CheckoutApi paymentData();

    public InstallmentApi paymentRecord();

    public PaymentFactory payRequest();

    public PayResultHelper payResult();

    // Passed through from BaseComponent.getCashierDesk() on each call.
    public CashierRequests cashierDesk();

    // Returns the per-component PayTracker shared with every injector that takes it.
    public PayTracker payState();

    public PayOrderInstallmentManager installmentOrder();

}
