/*
 * Injects a cashier desk: the supertype injector fills its fields first, then payTracker comes
 * from the provider, which is asked again on each injection. create is the static way to build one
 * from the two parts.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import com.brivazo.mgjpaysdk.helper.PayTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills a cashier desk's pay tracker.
 */
public final class CashierDeskPresenterFactory implements MembersInjector<CashierDeskPresenter> {
    private final MembersInjector<CashierDeskPresenter> supertypeInjector;
    private final Provider<PayTracker> payTrackerProvider;

    public CashierDeskPresenterFactory(MembersInjector<CashierDeskPresenter> supertypeInjector,
            Provider<PayTracker> payTrackerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.payTrackerProvider = payTrackerProvider;
    }

    @Override
    public void injectMembers(CashierDeskPresenter instance) {
        // Fails at once with a NullPointerException instead of touching a null desk.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Runs first, so a field set by both ends up with this class's value.
        supertypeInjector.injectMembers(instance);
        instance.payTracker = payTrackerProvider.get();
    }

    public static MembersInjector<CashierDeskPresenter> create(
            MembersInjector<CashierDeskPresenter> supertypeInjector, Provider<PayTracker> payTrackerProvider) {
        return new CashierDeskPresenterFactory(supertypeInjector, payTrackerProvider);
    }
}
