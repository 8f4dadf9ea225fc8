package com.brivazo.mgjpaysdk.pay.shortcut;

import com.brivazo.mgjpaysdk.base.BaseSdkActivity;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.helper.PayTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Members injector for MGBankcardCaptchaAct. It fills the BaseSdkActivity members first, then
 * payPresenter and payRepository.
 */
public final class BankcardCaptchaInjector implements MembersInjector<MGBankcardCaptchaAct> {
    private final MembersInjector<BaseSdkActivity> membersInjector;
    private final Provider<PayTracker> payPresenterProvider;
    private final Provider<PaymentService> payRepositoryProvider;

    public BankcardCaptchaInjector(MembersInjector<BaseSdkActivity> membersInjector,
                                   Provider<PayTracker> payPresenterProvider, Provider<PaymentService> payRepositoryProvider) {
        // Java asserts run only when enabled. Otherwise a null provider is not caught here and
        // fails later, at injection.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert payPresenterProvider != null;
        this.payPresenterProvider = payPresenterProvider;
        assert payRepositoryProvider != null;
        this.payRepositoryProvider = payRepositoryProvider;
    }

    @Override
    public void injectMembers(MGBankcardCaptchaAct instance) {
        injectFields(instance);
    }

    public void injectFields(MGBankcardCaptchaAct instance) {
        if (instance == null) {
            // Injecting into null is rejected at once instead of failing partway through.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class members are injected before the subclass fields.
        membersInjector.injectMembers(instance);
        // Each injection calls get() again. Whether instances are shared depends on each provider.
        instance.payPresenter = payPresenterProvider.get();
        instance.payRepository = payRepositoryProvider.get();
    }

    public static MembersInjector<MGBankcardCaptchaAct> create(
            MembersInjector<BaseSdkActivity> membersInjector, Provider<PayTracker> payPresenterProvider,
            Provider<PaymentService> payRepositoryProvider) {
        return new BankcardCaptchaInjector(membersInjector, payPresenterProvider, payRepositoryProvider);
    }
}
