/*
 * Dagger injector for RechargeIndexAct: after the parent injector fills the BankcardPayActivity
 * fields, it sets cashierRequests and repository from their providers. create is a static factory
 * that builds the same injector from the three arguments.
 */
package com.brivazo.purse.balance.recharge;

import com.brivazo.mgjpfbasesdk.activity.BankcardPayActivity;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RechargeIndexAct_MembersInjector implements MembersInjector<RechargeIndexAct> {
  private final MembersInjector<BankcardPayActivity> superMembersInjector;
  private final Provider<CashierRequests> cashierRequestsProvider;
  private final Provider<RechargeRepository> repositoryProvider;

  public RechargeIndexAct_MembersInjector(MembersInjector<BankcardPayActivity> superMembersInjector,
      Provider<CashierRequests> cashierRequestsProvider, Provider<RechargeRepository> repositoryProvider) {
    this.superMembersInjector = superMembersInjector;
    this.cashierRequestsProvider = cashierRequestsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(RechargeIndexAct instance) {
    if (instance == null) {
      // Null is rejected before any injection, so the error names the cause instead of surfacing
      // deeper down.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled first, then this class's own two fields.
    superMembersInjector.injectMembers(instance);
    instance.cashierRequests = cashierRequestsProvider.get();
    // Each provider is asked on every injection, so whether instances are shared depends on the
    // provider's scope.
    instance.repository = repositoryProvider.get();
  }

  public static MembersInjector<RechargeIndexAct> create(MembersInjector<BankcardPayActivity> superMembersInjector,
      Provider<CashierRequests> cashierRequestsProvider, Provider<RechargeRepository> repositoryProvider) {
    return new RechargeIndexAct_MembersInjector(superMembersInjector, cashierRequestsProvider, repositoryProvider);
  }
}
