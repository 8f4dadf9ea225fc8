/*
 * Dagger injector for RechargeCaptchaAct: it fills the SmsVerifyActivity members through the
 * parent injector first, then sets repository from its provider.
 */
package com.brivazo.purse.balance.recharge;

import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RechargeCaptchaAct_MembersInjector implements MembersInjector<RechargeCaptchaAct> {
  private final MembersInjector<SmsVerifyActivity> superMembersInjector;
  private final Provider<RechargeRepository> repositoryProvider;

  public RechargeCaptchaAct_MembersInjector(MembersInjector<SmsVerifyActivity> superMembersInjector, Provider<RechargeRepository> repositoryProvider) {
    this.superMembersInjector = superMembersInjector;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(RechargeCaptchaAct instance) {
    if (instance == null) {
      // Null is rejected before any injection, so the failure names the cause instead of surfacing
      // inside the parent injector.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superMembersInjector.injectMembers(instance);
    // The provider is asked on each injection, so whether instances are shared depends on the
    // provider's scope.
    instance.repository = repositoryProvider.get();
  }

  public static MembersInjector<RechargeCaptchaAct> create(MembersInjector<SmsVerifyActivity> superMembersInjector, Provider<RechargeRepository> repositoryProvider) {
    return new RechargeCaptchaAct_MembersInjector(superMembersInjector, repositoryProvider);
  }
}
