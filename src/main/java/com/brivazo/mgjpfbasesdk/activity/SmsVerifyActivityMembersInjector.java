/*
 * Injects SmsVerifyActivity's dependencies. injectMembers first applies the parent
 * BaseCashierActivity injector, then sets cashierService from its provider; create builds this
 * injector.
 */
package com.brivazo.mgjpfbasesdk.activity;

import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsVerifyActivityMembersInjector implements
        MembersInjector<SmsVerifyActivity> {
  private final MembersInjector<BaseCashierActivity> parentInjector;
  private final Provider<CashierRequests> cashierServiceProvider;

  public SmsVerifyActivityMembersInjector(
      MembersInjector<BaseCashierActivity> parentInjector,
      Provider<CashierRequests> cashierServiceProvider) {
    // These asserts run only with assertions enabled; otherwise null arguments are stored as they
    // are.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert cashierServiceProvider != null;
    this.cashierServiceProvider = cashierServiceProvider;
  }

  @Override
  public void injectMembers(SmsVerifyActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent members are injected first, then the subclass field takes whatever the provider
    // returns for this call.
    parentInjector.injectMembers(instance);
    instance.cashierService = cashierServiceProvider.get();
  }

  public static MembersInjector<SmsVerifyActivity> create(
      MembersInjector<BaseCashierActivity> parentInjector,
      Provider<CashierRequests> cashierServiceProvider) {
    return new SmsVerifyActivityMembersInjector(parentInjector, cashierServiceProvider);
  }
}
