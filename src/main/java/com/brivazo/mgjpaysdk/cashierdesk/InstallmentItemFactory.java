/*
 * Injects an installment payment row. The supertype injector runs first, then the row's event bus
 * and pay tracker are taken from their providers, which are asked again on every injection. create
 * builds the injector from the three parts.
 */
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
    private final Provider<PayTracker> payTrackerProvider;

    public InstallmentItemFactory(MembersInjector<InstallmentPaymentItemView> supertypeInjector,
            Provider<Bus> busProvider, Provider<PayTracker> payTrackerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.busProvider = busProvider;
        this.payTrackerProvider = payTrackerProvider;
    }

    @Override
    public void injectMembers(InstallmentPaymentItemView instance) {
        // A null row is refused with a NullPointerException before any provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Runs before the two assignments, so these fields end up with this injector's values.
        supertypeInjector.injectMembers(instance);
        instance.eventBus = busProvider.get();
        instance.payTracker = payTrackerProvider.get();
    }

    public static MembersInjector<InstallmentPaymentItemView> create(
            MembersInjector<InstallmentPaymentItemView> supertypeInjector, Provider<Bus> busProvider,
            Provider<PayTracker> payTrackerProvider) {
        return new InstallmentItemFactory(supertypeInjector, busProvider, payTrackerProvider);
    }
}
