/*
 * Supplies the payment SDK's objects to Dagger: each @Provides method builds one dependency,
 * several of them wrapping the ApiService binding, and the factory classes in this package call
 * these methods to hand the results out. The module keeps the Application passed to its
 * constructor and exposes it as the Context binding, which the QQ and WeChat API providers then
 * receive. Every method except provideOpenApi carries @PaySdkScope, so a component of that scope
 * builds those objects once and reuses them, while provideOpenApi runs again on every injection.
 */
package com.brivazo.mgjpaysdk.di;

import android.app.Application;
import android.content.Context;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.api.CheckoutApi;
import com.brivazo.mgjpaysdk.api.InstallmentApi;
import com.brivazo.mgjpaysdk.api.PaymentErrorApi;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayResultHelper;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.pay.thirdparty.wechat.PayConfigHolder;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;
import com.brivazo.mgjpaysdk.payorderinstallment.PayOrderInstallmentManager;
import com.brivazo.mgjpaysdk.cashier.CashierApi;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class PaySdkModule {

    /**
     * The only state the module keeps; it is returned as the Context binding and used to build
     * ToastHelper.
     */
    private final Application application;

    /**
     * The application must be non-null, since ProvideContextFactory throws a NullPointerException
     * when provideContext returns null.
     */
    public PaySdkModule(Application application) {
        // Never taken; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.application = application;
    }

    @Provides
    @PaySdkScope
    public Context provideContext() {
        return application;
    }

    @Provides
    @PaySdkScope
    public CheckoutApi provideApiClient(ApiService api) {
        return new CheckoutApi(api);
    }

    @Provides
    @PaySdkScope
    public PaymentErrorApi providePaymentErrorApi(ApiService api) {
        return new PaymentErrorApi(api);
    }

    @Provides
    @PaySdkScope
    public PaymentService provideSession(ApiService api, MGPreferenceManager preference,
                                       final CashierService basesdk, final CommonConfig common) {
        return new PaymentService(api, preference, basesdk, common);
    }

    @Provides
    @PaySdkScope
    public PaymentFactory providePaymentFactory() {
        return new PaymentFactory();
    }

    @Provides
    @PaySdkScope
    public InstallmentApi provideInstallmentApi(ApiService api) {
        return new InstallmentApi(api);
    }

    @Provides
    @PaySdkScope
    public ToastHelper provideHelper() {
        // Calls provideContext() directly instead of taking a Context parameter, so the helper
        // gets the module's Application without going through the Context binding.
        return new ToastHelper(provideContext());
    }

    @Provides
    @PaySdkScope
    public PayResultHelper provideSimpleHelper() {
        return new PayResultHelper();
    }

    @Provides
    @PaySdkScope
    public PayTracker provideTrackingHelper(EventTracker eventTracker) {
        return new PayTracker(eventTracker);
    }

    @Provides
    @PaySdkScope
    public CashierApi provideCashierApi(ApiService api, CashierService basesdk) {
        return new CashierApi(api, basesdk);
    }

    @Provides
    @PaySdkScope
    public MGPreferenceManager providePreferenceManager() {
        // Delegates to MGPreferenceManager.getInstance() instead of constructing an object, so
        // this binding yields whatever that call returns.
        return MGPreferenceManager.getInstance();
    }

    /**
     * Unscoped, so each injection reads PaymentConfig.getInstance().orderId anew and passes that
     * value with the context to OpenApiFactory.getInstance.
     */
    @Provides
    public IOpenApi provideOpenApi(Context context) {
        return OpenApiFactory.getInstance(context, PaymentConfig.getInstance().orderId);
    }

    @Provides
    @PaySdkScope
    public PayOrderInstallmentManager provideInstallment() {
        return new PayOrderInstallmentManager();
    }

    @Provides
    @PaySdkScope
    public IWXAPI provideWxApi(Context context) {
        // Scoped, so the appId is read from PayConfigHolder only when the first IWXAPI is built; a
        // later change to the configured appId does not reach the cached instance.
        String appId = PayConfigHolder.getInstance().getAppId();
        // Uses the application context, so the API object does not hold on to a shorter-lived
        // context.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        // Registers the same appId before returning, so every injected IWXAPI is already
        // registered.
        api.registerApp(appId);
        return api;
    }
}
