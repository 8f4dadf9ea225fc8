/*
 * Implements PayComponent by building a graph of javax.inject Providers and MembersInjectors once,
 * in initialize, from the PaySdkModule and BaseComponent given to the Builder. Objects taken from
 * the BaseComponent go through anonymous Factory bridges that call the base component on every
 * get() and reject null. Module bindings wrapped in DoubleCheck.provider are created at most once
 * per component instance and then shared. Getter methods return Provider.get(), and most inject
 * methods hand an existing object to the matching MembersInjector. Because initialize passes
 * earlier fields into later create calls, a provider must be assigned before it is used, or the
 * consumer receives null.
 */
package com.brivazo.mgjpaysdk.di;

import android.app.Dialog;
import android.content.Context;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.mgjpaysdk.base.BaseSdkActivity;
import com.brivazo.mgjpaysdk.base.BasePwdActivity;
import com.brivazo.mgjpaysdk.api.CheckoutApi;
import com.brivazo.mgjpaysdk.api.InstallmentApi;
import com.brivazo.mgjpaysdk.api.PaymentErrorApi;
import com.brivazo.mgjpaysdk.cashier.CashierApi;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.cashierdesk.BaseCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskActMembersInjector;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenterFactory;
import com.brivazo.mgjpaysdk.cashierdesk.InstallmentItemFactory;
import com.brivazo.mgjpaysdk.cashierdesk.InstallmentPaymentItemView;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentFailureAct;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentFailureActMembersInjector;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentFailureDialog;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentFailureDialogMembersInjector;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayResultHelper;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.pay.channel.AliPayHandler;
import com.brivazo.mgjpaysdk.pay.channel.AliPayHandlerMembersInjector;
import com.brivazo.mgjpaysdk.pay.channel.BaifumeiPayPresenter;
import com.brivazo.mgjpaysdk.pay.channel.BaifumeiPayPresenterInjector;
import com.brivazo.mgjpaysdk.pay.channel.BasePayment;
import com.brivazo.mgjpaysdk.pay.channel.MaibeiPayPage;
import com.brivazo.mgjpaysdk.pay.channel.MaibeiPayPageInjector;
import com.brivazo.mgjpaysdk.pay.channel.PayBaseInjector;
import com.brivazo.mgjpaysdk.pay.channel.PayHelperFactory;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;
import com.brivazo.mgjpaysdk.pay.channel.PayWrapper;
import com.brivazo.mgjpaysdk.pay.channel.PayWrapperInjector;
import com.brivazo.mgjpaysdk.pay.channel.QQPayPayment;
import com.brivazo.mgjpaysdk.pay.channel.QQPayPaymentMembersInjector;
import com.brivazo.mgjpaysdk.pay.channel.SecurePayPage;
import com.brivazo.mgjpaysdk.pay.channel.SecurePayPageInjector;
import com.brivazo.mgjpaysdk.pay.channel.ShortcutPayPresenter;
import com.brivazo.mgjpaysdk.pay.channel.UnionPayPayment;
import com.brivazo.mgjpaysdk.pay.channel.UnionPayPaymentMembersInjector;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiInstallmentCashierDeskAct;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiInstallmentCashierDeskActMembersInjector;
import com.brivazo.mgjpaysdk.pay.shortcut.BankcardCaptchaInjector;
import com.brivazo.mgjpaysdk.pay.shortcut.MGBankcardCaptchaAct;
import com.brivazo.mgjpaysdk.pay.union.UnionPayBaseAct;
import com.brivazo.mgjpaysdk.pay.union.UnionPayBaseActMembersInjector;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPickerFragment;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPickerFragmentMembersInjector;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPresenter;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPresenterFactory;
import com.brivazo.mgjpaysdk.payorderinstallment.PayOrderInstallmentManager;
import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.di.BaseComponent;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Bus;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mobileqq.openpay.api.IOpenApi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerPayComponent implements PayComponent {
    /**
     * Every field below is assigned exactly once, in initialize, and never reassigned afterwards.
     * Holders built with DoubleCheck keep one instance for the life of this component.
     */
    private Provider<CheckoutApi> paymentDataProvider;
    private Provider<InstallmentApi> paymentRecordProvider;
    private MembersInjector<CashierDeskPresenter> cashierDeskInjector;
    private Provider<Context> contextProvider;
    private Provider<MGPreferenceManager> preferenceManagerProvider;
    private Provider<ApiService> apiServiceProvider;
    private Provider<CommonConfig> commonConfigProvider;
    private Provider<PwdService> passwordProvider;
    private Provider<PayResultHelper> payResultProvider;
    private Provider<PaymentFactory> payRequestProvider;
    private Provider<PayTracker> payStateProvider;
    private Provider<PFMwpApi> mwpApiProvider;
    private Provider<IWXAPI> wxApiProvider;
    private Provider<CashierApi> payServiceProvider;
    private Provider<PayOrderInstallmentManager> installmentProvider;
    private Provider<PaymentService> payManagerProvider;
    private Provider<IOpenApi> openApiProvider;
    /**
     * Supplies the CashierService that the base component returns from getCommonConfig(). It is a
     * separate binding from commonConfigProvider.
     */
    private Provider<CashierService> baseConfigProvider;
    private Provider<Bus> busProvider;
    /**
     * Supplies the module's ToastHelper, the type that paySession() returns, and is cached per
     * component.
     */
    private Provider<ToastHelper> paySessionProvider;
    /**
     * Supplies the EventTracker that the base component returns from getSettings(). Its only
     * consumer is the PayTracker binding.
     */
    private Provider<EventTracker> sessionStoreProvider;
    private Provider<CashierRequests> cashierDeskProvider;
    private MembersInjector<BaseCashierDeskAct> cashierDeskDelegateInjector;
    private MembersInjector<MGCashierDeskAct> cashierDeskActInjector;
    private MembersInjector<PaymentFailureDialog> cashierPanelInjector;
    private MembersInjector<MaibeiInstallmentCashierDeskAct> maibeiActInjector;
    private Provider<InstallmentPresenter> installmentOrderProvider;
    private Provider<PaymentErrorApi> orderProvider;
    private MembersInjector<UnionPayBaseAct> unionPayInjector;
    private MembersInjector<MGBankcardCaptchaAct> captchaActInjector;
    private MembersInjector<PaymentFailureAct> failureActInjector;
    private MembersInjector<AliPayHandler> payFragmentInjector;
    private MembersInjector<SecurePayPage> cardPayInjector;
    private MembersInjector<MaibeiPayPage> verifyInjector;
    private MembersInjector<BaifumeiPayPresenter> dialogInjector;
    private MembersInjector<ShortcutPayPresenter> pwdInjector;
    private MembersInjector<UnionPayPayment> captchaInjector;
    private MembersInjector<InstallmentPaymentItemView> installmentItemInjector;
    private MembersInjector<QQPayPayment> qqPayInjector;
    private MembersInjector<PayWrapper> walletPayInjector;
    private MembersInjector<InstallmentPickerFragment> orderInstallmentInjector;
    private MembersInjector<com.brivazo.mgjpaysdk.pay.channel.PayHelper> payHelperInjector;

    /**
     * The constructor is private, so instances come only from Builder.build(), which has already
     * rejected a missing module or base component. The assert runs only when JVM assertions are
     * enabled.
     */
    private DaggerPayComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each bridge copies builder.baseComponent in its instance initializer, and each module
     * factory receives builder.payModule at this call. Changing the Builder after build()
     * therefore does not affect this component.
     */
    private void initialize(final Builder builder) {
        // Unscoped bridge to BaseComponent: each get() calls baseComponent.getApi() again. A
        // null result throws NullPointerException instead of being injected.
        this.apiServiceProvider = new Factory<ApiService>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public ApiService get() {
                return provideApiService();
            }

            public ApiService provideApiService() {
                ApiService apiService = baseComponent.getApi();
                if (apiService == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return apiService;
            }

        };
        // On the first get(), the MGPreferenceManager is built from payModule, and every later
        // call returns that same object.
        this.preferenceManagerProvider = DoubleCheck.provider(ProvidePreferenceManagerFactory.create(builder.payModule));
        // This is the same null-rejecting, uncached bridge pattern, reading getCommonConfig().
        // Whether repeated calls yield one object depends entirely on the base component.
        this.baseConfigProvider = new Factory<CashierService>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public CashierService get() {
                return provideBaseConfig();
            }

            public CashierService provideBaseConfig() {
                CashierService baseConfig = baseComponent.getCommonConfig();
                if (baseConfig == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return baseConfig;
            }

        };
        // This bridge reads getConfig() for the CommonConfig. Like the other bridges, it is not
        // wrapped in DoubleCheck.
        this.commonConfigProvider = new Factory<CommonConfig>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public CommonConfig get() {
                return provideCommonConfig();
            }

            public CommonConfig provideCommonConfig() {
                CommonConfig commonConfig = baseComponent.getConfig();
                if (commonConfig == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return commonConfig;
            }

        };
        // The PaymentService is built from the module with four providers and cached. Later
        // payManager() calls keep returning that first instance, even if the base component would
        // now return different objects.
        this.payManagerProvider = DoubleCheck.provider(ProvideSessionFactory.create(
            builder.payModule,
            apiServiceProvider,
            preferenceManagerProvider,
            baseConfigProvider,
            commonConfigProvider));
        // The ToastHelper, CheckoutApi, InstallmentApi, PaymentFactory and PayResultHelper
        // bindings are each cached per component. The two API clients are built against the
        // ApiService bridge.
        this.paySessionProvider = DoubleCheck.provider(ProvideHelperFactory.create(builder.payModule));
        this.paymentDataProvider = DoubleCheck.provider(ProvideApiClientFactory.create(builder.payModule, apiServiceProvider));
        this.paymentRecordProvider = DoubleCheck.provider(ProvideInstallmentApiFactory.create(builder.payModule, apiServiceProvider));
        this.payRequestProvider = DoubleCheck.provider(ProvidePaymentFactoryFactory.create(builder.payModule));
        this.payResultProvider = DoubleCheck.provider(ProvideSimpleHelperFactory.create(builder.payModule));
        // This bridge reads getCashierDesk(). It is used only by the cashierDesk() getter, and
        // nothing caches its result here.
        this.cashierDeskProvider = new Factory<CashierRequests>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public CashierRequests get() {
                return provideCashierDesk();
            }

            public CashierRequests provideCashierDesk() {
                CashierRequests cashierDesk = baseComponent.getCashierDesk();
                if (cashierDesk == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return cashierDesk;
            }

        };
        // This bridge reads getSettings(). A null from the base component becomes a
        // NullPointerException the first time the PayTracker is built.
        this.sessionStoreProvider = new Factory<EventTracker>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public EventTracker get() {
                return provideSessionStore();
            }

            public EventTracker provideSessionStore() {
                EventTracker sessionStore = baseComponent.getSettings();
                if (sessionStore == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return sessionStore;
            }

        };
        // One PayTracker per component, shared by every injector below that takes
        // payStateProvider.
        this.payStateProvider = DoubleCheck.provider(ProvideTrackingHelperFactory.create(builder.payModule, sessionStoreProvider));
        // Injects a CashierDeskPresenter with the shared PayTracker only; noOp means nothing runs
        // first. It is also passed to the cashier desk and Maibei activity injectors in the slot
        // where most injectors here take a noOp.
        this.cashierDeskInjector = CashierDeskPresenterFactory.create(MembersInjectors.<CashierDeskPresenter> noOp(), payStateProvider);
        // There is one PayOrderInstallmentManager per component. It is shared by the installment
        // presenter, the picker fragment injector and installmentOrder().
        this.installmentProvider = DoubleCheck.provider(ProvideInstallmentFactory.create(builder.payModule));
        // Not wrapped in DoubleCheck, so no InstallmentPresenter is cached here. The presenter is
        // built against the cached installment manager provider.
        this.installmentOrderProvider = InstallmentPresenterFactory.create(MembersInjectors.<InstallmentPresenter> noOp(), installmentProvider);
        // The PaymentErrorApi is built from the ApiService bridge and cached. Both the cashier
        // desk activity and the failure activity injectors read it.
        this.orderProvider = DoubleCheck.provider(ProvidePaymentErrorApiFactory.create(builder.payModule, apiServiceProvider));
        // Fills an MGCashierDeskAct from eight sources: the presenter injector, the installment
        // presenter, the checkout, error and factory bindings, the result helper, the payment
        // service and the toast helper.
        this.cashierDeskActInjector = CashierDeskActMembersInjector.create(
            cashierDeskInjector,
            installmentOrderProvider,
            paymentDataProvider,
            orderProvider,
            payRequestProvider,
            payResultProvider,
            payManagerProvider,
            paySessionProvider);
        // Accepts the base type but casts to MGCashierDeskAct before delegating. Any other
        // BaseCashierDeskAct subtype throws ClassCastException here.
        this.cashierDeskDelegateInjector = new MembersInjector<BaseCashierDeskAct>() {
            @Override
            public void injectMembers(BaseCashierDeskAct instance) {
                cashierDeskActInjector.injectMembers((MGCashierDeskAct) instance);
            }
        };
        // The Bus is whatever the base component returns on each call. Sharing one bus across the
        // injectors below relies on the base component returning the same object.
        this.busProvider = new Factory<Bus>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public Bus get() {
                return provideBus();
            }

            public Bus provideBus() {
                Bus bus = baseComponent.getBus();
                if (bus == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return bus;
            }

        };
        // The failure activity gets the error API, the tracker and the bus; the
        // BaseCashierActivity noOp adds nothing.
        this.failureActInjector = PaymentFailureActMembersInjector.create(
            MembersInjectors.<BaseCashierActivity> noOp(),
            orderProvider,
            payStateProvider,
            busProvider);
        // The failure dialog gets only the tracker and the bus, on top of a Dialog noOp.
        this.cashierPanelInjector = PaymentFailureDialogMembersInjector.create(
            MembersInjectors.<Dialog> noOp(),
            payStateProvider,
            busProvider);
        // The CashierApi combines the ApiService and CashierService bridges and is cached. It is
        // shared by the UnionPay activity injector, the UnionPay payment injector and
        // payService().
        this.payServiceProvider = DoubleCheck.provider(ProvideCashierApiFactory.create(builder.payModule, apiServiceProvider, baseConfigProvider));
        this.unionPayInjector = UnionPayBaseActMembersInjector.create(
            MembersInjectors.<BaseSdkActivity> noOp(),
            payServiceProvider,
            commonConfigProvider,
            busProvider);
        this.captchaActInjector = BankcardCaptchaInjector.create(
            MembersInjectors.<BaseSdkActivity> noOp(),
            payStateProvider,
            payManagerProvider);
        // Reuses cashierDeskInjector in its first slot, then adds the payment factory and the
        // installment API.
        this.maibeiActInjector = MaibeiInstallmentCashierDeskActMembersInjector.create(
            cashierDeskInjector,
            payRequestProvider,
            paymentRecordProvider);
        this.payFragmentInjector = AliPayHandlerMembersInjector.create(
            MembersInjectors.<BasePayment> noOp(),
            apiServiceProvider,
            busProvider,
            paySessionProvider);
        // The Context comes from the module and is cached. The WeChat API below is then built from
        // it once per component.
        this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(builder.payModule));
        this.wxApiProvider = DoubleCheck.provider(ProvideWxApiFactory.create(builder.payModule, contextProvider));
        // Injector for the channel PayHelper, not the ToastHelper that paySessionProvider
        // supplies.
        this.payHelperInjector = PayHelperFactory.create(
            MembersInjectors.<BasePayment> noOp(),
            payManagerProvider,
            paySessionProvider,
            wxApiProvider,
            apiServiceProvider,
            commonConfigProvider);
        // This bridge reads getPassword(). It feeds the card-pay, Baifumei and shortcut presenter
        // injectors.
        this.passwordProvider = new Factory<PwdService>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public PwdService get() {
                return providePassword();
            }

            public PwdService providePassword() {
                PwdService password = baseComponent.getPassword();
                if (password == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return password;
            }

        };
        // The SecurePayPage receives the payment service, the tracker, the toast helper and the
        // password service. pwdInjector below is built from the same four providers.
        this.cardPayInjector = SecurePayPageInjector.create(
            MembersInjectors.<BasePayment> noOp(),
            payManagerProvider,
            payStateProvider,
            paySessionProvider,
            passwordProvider);
        // Takes cardPayInjector in the slot where most injectors here take a noOp. This links
        // SecurePayPage member injection to MaibeiPayPage injection, before its own four
        // providers.
        this.verifyInjector = MaibeiPayPageInjector.create(
            cardPayInjector,
            payStateProvider,
            busProvider,
            apiServiceProvider,
            commonConfigProvider);
        this.dialogInjector = BaifumeiPayPresenterInjector.create(
            MembersInjectors.<BasePayment> noOp(),
            apiServiceProvider,
            commonConfigProvider,
            passwordProvider,
            paySessionProvider,
            baseConfigProvider);
        this.pwdInjector = PayBaseInjector.create(
            MembersInjectors.<BasePayment> noOp(),
            payManagerProvider,
            payStateProvider,
            paySessionProvider,
            passwordProvider);
        // A UnionPayPayment receives only the CashierApi.
        this.captchaInjector = UnionPayPaymentMembersInjector.create(
            MembersInjectors.<BasePayment> noOp(),
            payServiceProvider);
        this.installmentItemInjector = InstallmentItemFactory.create(
            MembersInjectors.<InstallmentPaymentItemView> noOp(),
            busProvider,
            payStateProvider);
        // Unlike wxApiProvider, this is not wrapped in DoubleCheck, so no IOpenApi is cached here.
        // The Context it is built from is cached.
        this.openApiProvider = ProvideOpenApiFactory.create(builder.payModule, contextProvider);
        this.qqPayInjector = QQPayPaymentMembersInjector.create(
            MembersInjectors.<BasePayment> noOp(),
            apiServiceProvider,
            paySessionProvider,
            openApiProvider);
        this.walletPayInjector = PayWrapperInjector.create(
            MembersInjectors.<BasePayment> noOp(),
            payStateProvider);
        // The installment picker fragment gets the shared installment manager, the tracker and the
        // bus, on top of an AnimatedPanel noOp.
        this.orderInstallmentInjector = InstallmentPickerFragmentMembersInjector.create(
            MembersInjectors.<AnimatedPanel> noOp(),
            installmentProvider,
            payStateProvider,
            busProvider);
        // This bridge reads getMwpApi() and is used only by mwpApi(). A null result throws on each
        // call.
        this.mwpApiProvider = new Factory<PFMwpApi>() {
            private final BaseComponent baseComponent;

            {
                this.baseComponent = builder.baseComponent;
            }

            @Override
            public PFMwpApi get() {
                return provideMwpApi();
            }

            public PFMwpApi provideMwpApi() {
                PFMwpApi mwpApi = baseComponent.getMwpApi();
                if (mwpApi == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return mwpApi;
            }

        };
    }

    /**
     * The first call anywhere, including indirectly through an injector, builds the
     * PaymentService; later calls return the same object.
     */
    @Override
    public PaymentService payManager() {
        return payManagerProvider.get();
    }

    @Override
    public ToastHelper paySession() {
        return paySessionProvider.get();
    }

    @Override
    public CheckoutApi paymentData() {
        return paymentDataProvider.get();
    }

    @Override
    public InstallmentApi paymentRecord() {
        return paymentRecordProvider.get();
    }

    @Override
    public PaymentFactory payRequest() {
        return payRequestProvider.get();
    }

    @Override
    public PayResultHelper payResult() {
        return payResultProvider.get();
    }

    /**
     * Calls the base component every time and throws NullPointerException if it returns null.
     */
    @Override
    public CashierRequests cashierDesk() {
        return cashierDeskProvider.get();
    }

    @Override
    public void injectCashierDeskAct(MGCashierDeskAct act) {
        cashierDeskActInjector.injectMembers(act);
    }

    /**
     * The argument's runtime type must be MGCashierDeskAct, because the delegate injector casts to
     * it.
     */
    @Override
    public void injectCashierDelegate(BaseCashierDeskAct baseCashierDeskAct) {
        cashierDeskDelegateInjector.injectMembers(baseCashierDeskAct);

    }

    @Override
    public void injectFailureAct(PaymentFailureAct act) {
        failureActInjector.injectMembers(act);
    }

    @Override
    public void injectCashierPanel(PaymentFailureDialog paymentFailureDialog) {
        cashierPanelInjector.injectMembers(paymentFailureDialog);
    }

    /**
     * Uses a noOp injector, so no field of the activity is set. injectBasePwdAct and
     * injectInstallmentOrder behave the same way.
     */
    @Override
    public void injectBaseAct(BaseSdkActivity baseSdkActivity) {
        MembersInjectors.<BaseSdkActivity> noOp().injectMembers(baseSdkActivity);
    }

    @Override
    public void injectUnionBaseAct(UnionPayBaseAct unionPayBaseAct) {
        unionPayInjector.injectMembers(unionPayBaseAct);

    }

    @Override
    public void injectCaptchaAct(MGBankcardCaptchaAct act) {
        captchaActInjector.injectMembers(act);
    }

    @Override
    public void injectCashierPresenter(CashierDeskPresenter cashierDeskPresenter) {
        // Sets only the PayTracker on the presenter.
        cashierDeskInjector.injectMembers(cashierDeskPresenter);
    }

    @Override
    public void injectMaibeiAct(MaibeiInstallmentCashierDeskAct maibeiInstallmentCashierDeskAct) {
        maibeiActInjector.injectMembers(maibeiInstallmentCashierDeskAct);
    }

    @Override
    public void injectBasePwdAct(BasePwdActivity basePwdActivity) {
        MembersInjectors.<BasePwdActivity> noOp().injectMembers(basePwdActivity);

    }

    @Override
    public void injectAliPayHandler(AliPayHandler aliPayHandler) {
        payFragmentInjector.injectMembers(aliPayHandler);
    }

    @Override
    public void injectPayHelper(com.brivazo.mgjpaysdk.pay.channel.PayHelper payHelper) {
        payHelperInjector.injectMembers(payHelper);
    }

    @Override
    public void injectCardPayPresenter(SecurePayPage securePayPage) {
        cardPayInjector.injectMembers(securePayPage);
    }

    @Override
    public void injectVerifyPresenter(MaibeiPayPage maibeiPayPage) {
        // Also applies the SecurePayPage member injection through the chained cardPayInjector.
        verifyInjector.injectMembers(maibeiPayPage);
    }

    @Override
    public void injectDialogPresenter(BaifumeiPayPresenter baifumeiPayPresenter) {
        dialogInjector.injectMembers(baifumeiPayPresenter);
    }

    @Override
    public void injectPwdPresenter(ShortcutPayPresenter shortcutPayPresenter) {
        pwdInjector.injectMembers(shortcutPayPresenter);
    }

    @Override
    public void injectCaptchaPresenter(UnionPayPayment unionPayPayment) {
        captchaInjector.injectMembers(unionPayPayment);
    }

    @Override
    public void injectInstallmentItem(InstallmentPaymentItemView instance) {
        installmentItemInjector.injectMembers(instance);
    }

    @Override
    public void injectQqPayPresenter(QQPayPayment qqPayPayment) {
        qqPayInjector.injectMembers(qqPayPayment);
    }

    @Override
    public void injectWalletPayPresenter(PayWrapper payWrapper) {
        walletPayInjector.injectMembers(payWrapper);

    }

    @Override
    public void injectInstallmentOrder(InstallmentPresenter installmentPresenter) {
        MembersInjectors.<InstallmentPresenter> noOp().injectMembers(installmentPresenter);
    }

    @Override
    public void injectOrderInstallment(InstallmentPickerFragment installmentPickerFragment) {
        orderInstallmentInjector.injectMembers(installmentPickerFragment);
    }

    @Override
    public CashierApi payService() {
        return payServiceProvider.get();
    }

    /**
     * Not cached. Each call goes to the base component and rejects null.
     */
    @Override
    public PFMwpApi mwpApi() {
        return mwpApiProvider.get();
    }

    /**
     * Returns the same PayTracker that every tracker-taking injector in this component receives.
     */
    @Override
    public PayTracker payState() {
        return payStateProvider.get();
    }

    @Override
    public PayOrderInstallmentManager installmentOrder() {
        return installmentProvider.get();
    }

    /**
     * Both setters must be called before build(). Each build() creates a new component with its
     * own cached instances, so two builds share no scoped objects.
     */
    public static final class Builder {
        private PaySdkModule payModule;
        private BaseComponent baseComponent;

        private Builder() {}

        /**
         * Checks run in order, so if neither dependency is set, the message names payModule first.
         */
        public PayComponent build() {
            if (payModule == null) {
                throw new IllegalStateException("payModule must be set");
            }
            if (baseComponent == null) {
                throw new IllegalStateException("baseComponent must be set");
            }
            return new DaggerPayComponent(this);
        }

        /**
         * Rejects null at once with NullPointerException. Calling this again replaces the earlier
         * module, and the last value wins.
         */
        public Builder payModule(PaySdkModule payModule) {
            if (payModule == null) {
                throw new NullPointerException("payModule");
            }
            this.payModule = payModule;
            return this;
        }

        /**
         * Rejects null at once. The accepted component is later read by every bridge in
         * initialize.
         */
        public Builder baseComponent(BaseComponent baseComponent) {
            if (baseComponent == null) {
                throw new NullPointerException("baseComponent");
            }
            this.baseComponent = baseComponent;
            return this;
        }

    }

}
