/*
 * Fills the captcha activity's injected fields from one base-class injector and two providers
 * given at construction. create is the factory, and injectMembers simply delegates to
 * injectFields.
 */
package com.brivazo.mgjpaysdk.pay.shortcut;

import com.brivazo.mgjpaysdk.base.BaseSdkActivity;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.helper.PayTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Members injector for MGBankcardCaptchaAct. It fills the BaseSdkActivity members first, then
 * payTracker and paymentService.
 */
public final class BankcardCaptchaInjector implements MembersInjector<MGBankcardCaptchaAct> {
    private final MembersInjector<BaseSdkActivity> membersInjector;
    private final Provider<PayTracker> payTrackerProvider;
    private final Provider<PaymentService> paymentServiceProvider;

    public BankcardCaptchaInjector(MembersInjector<BaseSdkActivity> membersInjector,
                                   Provider<PayTracker> payTrackerProvider, Provider<PaymentService> paymentServiceProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null argument is stored
        // and fails later, inside injectFields.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert payTrackerProvider != null;
        this.payTrackerProvider = payTrackerProvider;
        assert paymentServiceProvider != null;
        this.paymentServiceProvider = paymentServiceProvider;
    }

    @Override
    public void injectMembers(MGBankcardCaptchaAct instance) {
        injectFields(instance);
    }

    public void injectFields(MGBankcardCaptchaAct instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class members are filled before the subclass fields, so an instance goes from empty
        // to complete in one call.
        membersInjector.injectMembers(instance);
        // A provider's get() is called on every injection, so whether instances are shared depends
        // on the provider, not on this class.
        instance.payTracker = payTrackerProvider.get();
        instance.paymentService = paymentServiceProvider.get();
    }

    public static MembersInjector<MGBankcardCaptchaAct> create(
            MembersInjector<BaseSdkActivity> membersInjector, Provider<PayTracker> payTrackerProvider,
            Provider<PaymentService> paymentServiceProvider) {
        return new BankcardCaptchaInjector(membersInjector, payTrackerProvider, paymentServiceProvider);
    }
}
