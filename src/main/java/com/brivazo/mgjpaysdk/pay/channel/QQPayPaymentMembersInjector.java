/*
 * Dagger members injector that fills QQPayPayment's @Inject fields. It runs the BasePayment
 * injector first, then sets paymentApi, toaster and openApi from their providers. create() is the
 * static factory that builds it from the four inputs.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.tencent.mobileqq.openpay.api.IOpenApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QQPayPaymentMembersInjector implements MembersInjector<QQPayPayment> {
    private final MembersInjector<BasePayment> baseInjector;
    private final Provider<ApiService> paymentApiProvider;
    private final Provider<ToastHelper> toasterProvider;
    private final Provider<IOpenApi> openApiProvider;

    /**
     * The asserts check only when Java assertions are enabled; otherwise a null provider is stored
     * and fails later, when injectMembers calls get() on it.
     */
    public QQPayPaymentMembersInjector(MembersInjector<BasePayment> baseInjector, Provider<ApiService> paymentApiProvider, Provider<ToastHelper> toasterProvider, Provider<IOpenApi> openApiProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert paymentApiProvider != null;
        this.paymentApiProvider = paymentApiProvider;
        assert toasterProvider != null;
        this.toasterProvider = toasterProvider;
        assert openApiProvider != null;
        this.openApiProvider = openApiProvider;
    }

    @Override
    public void injectMembers(QQPayPayment instance) {
        // A null instance throws before any provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base members are injected first. Each provider's get() then runs once per injection, so
        // whether an instance is fresh or shared depends on that provider's scope.
        this.baseInjector.injectMembers(instance);
        instance.paymentApi = this.paymentApiProvider.get();
        instance.toaster = this.toasterProvider.get();
        instance.openApi = this.openApiProvider.get();
    }

    public static MembersInjector<QQPayPayment> create(MembersInjector<BasePayment> baseInjector, Provider<ApiService> paymentApiProvider, Provider<ToastHelper> toasterProvider, Provider<IOpenApi> openApiProvider) {
        return new QQPayPaymentMembersInjector(baseInjector, paymentApiProvider, toasterProvider, openApiProvider);
    }
}
