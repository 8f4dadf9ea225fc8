/*
 * Fills a PayHelper's injected fields for the dependency injector. It holds one Provider per field
 * and the injector for BasePayment, all given once through create or the constructor.
 * injectMembers first lets the supertype injector fill the BasePayment part, then takes a value
 * from each provider and sets the five fields.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the WeChat payment's services.
 */
public final class PayHelperFactory implements MembersInjector<PayHelper> {
    /**
     * Fills the fields PayHelper inherits from BasePayment.
     */
    private final MembersInjector<BasePayment> supertypeInjector;
    private final Provider<PaymentService> payServiceProvider;
    private final Provider<com.brivazo.mgjpaysdk.util.ToastHelper> messageHelperProvider;
    private final Provider<IWXAPI> wxApiProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<CommonConfig> commonConfigProvider;

    public PayHelperFactory(MembersInjector<BasePayment> supertypeInjector,
            Provider<PaymentService> payServiceProvider,
            Provider<com.brivazo.mgjpaysdk.util.ToastHelper> messageHelperProvider,
            Provider<IWXAPI> wxApiProvider, Provider<ApiService> apiServiceProvider,
            Provider<CommonConfig> commonConfigProvider) {
        this.supertypeInjector = supertypeInjector;
        this.payServiceProvider = payServiceProvider;
        this.messageHelperProvider = messageHelperProvider;
        this.wxApiProvider = wxApiProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.commonConfigProvider = commonConfigProvider;
    }

    @Override
    public void injectMembers(PayHelper instance) {
        // A null target fails at once with a NullPointerException, before any field is set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The superclass fields are filled first, the same order as construction.
        supertypeInjector.injectMembers(instance);
        // get() is called on every injection, so whether PayHelper instances share a service
        // depends on each Provider's scope.
        instance.payService = payServiceProvider.get();
        instance.messageHelper = messageHelperProvider.get();
        instance.wxApi = wxApiProvider.get();
        instance.apiService = apiServiceProvider.get();
        instance.commonConfig = commonConfigProvider.get();
    }

    /**
     * Takes the same arguments in the same order as the constructor and only forwards them.
     */
    public static MembersInjector<PayHelper> create(MembersInjector<BasePayment> supertypeInjector,
            Provider<PaymentService> payServiceProvider,
            Provider<com.brivazo.mgjpaysdk.util.ToastHelper> messageHelperProvider,
            Provider<IWXAPI> wxApiProvider, Provider<ApiService> apiServiceProvider,
            Provider<CommonConfig> commonConfigProvider) {
        return new PayHelperFactory(supertypeInjector, payServiceProvider, messageHelperProvider,
                wxApiProvider, apiServiceProvider, commonConfigProvider);
    }
}
