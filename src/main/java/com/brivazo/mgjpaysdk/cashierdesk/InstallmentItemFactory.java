package com.brivazo.mgjpaysdk.cashierdesk;

import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills an installment row's event bus and pay helper.
 */
public final class InstallmentItemFactory implements MembersInjector<InstallmentPaymentItemView> {
    private final MembersInjector<InstallmentPaymentItemView> supertypeInjector;
    private final Provider<Bus> busProvider;
    private final Provider<PayTracker> payHelperProvider;

    public InstallmentItemFactory(MembersInjector<InstallmentPaymentItemView> supertypeInjector,
            Provider<Bus> busProvider, Provider<PayTracker> payHelperProvider) {
        this.supertypeInjector = supertypeInjector;
        this.busProvider = busProvider;
        this.payHelperProvider = payHelperProvider;
    }

    @Override
    public void injectMembers(InstallmentPaymentItemView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.eventBus = busProvider.get();
        instance.installmentPresenter = payHelperProvider.get();
    }

    public static MembersInjector<InstallmentPaymentItemView> create(
            MembersInjector<InstallmentPaymentItemView> supertypeInjector, Provider<Bus> busProvider,
            Provider<PayTracker> payHelperProvider) {
        return new InstallmentItemFactory(supertypeInjector, busProvider, payHelperProvider);
    }
}
