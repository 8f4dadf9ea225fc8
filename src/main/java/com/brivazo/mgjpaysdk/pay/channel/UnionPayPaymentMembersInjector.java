/*
 * Dagger members injector for UnionPayPayment. It runs the BasePayment injector, then sets
 * unionPayService from its provider; create() is the static factory.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.mgjpaysdk.cashier.CashierApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnionPayPaymentMembersInjector implements MembersInjector<UnionPayPayment> {
    private final MembersInjector<BasePayment> baseInjector;
    private final Provider<CashierApi> unionPayServiceProvider;

    /**
     * The asserts run only when Java assertions are enabled; otherwise a null provider is kept and
     * fails on the first injection.
     */
    public UnionPayPaymentMembersInjector(MembersInjector<BasePayment> baseInjector, Provider<CashierApi> unionPayServiceProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert unionPayServiceProvider != null;
        this.unionPayServiceProvider = unionPayServiceProvider;
    }

    @Override
    public void injectMembers(UnionPayPayment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        this.baseInjector.injectMembers(instance);
        // get() is called on every injection, so whether the service instance is shared is decided
        // by the provider's scope.
        instance.unionPayService = this.unionPayServiceProvider.get();
    }

    public static MembersInjector<UnionPayPayment> create(MembersInjector<BasePayment> baseInjector, Provider<CashierApi> unionPayServiceProvider) {
        return new UnionPayPaymentMembersInjector(baseInjector, unionPayServiceProvider);
    }
}
