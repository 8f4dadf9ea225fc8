/*
 * Injects a PwdInputBaseAct. The parent injector fills the members declared in BaseCashierActivity
 * first, and then pwdService is taken from its provider on each injection.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PwdInputBaseActInjector implements MembersInjector<PwdInputBaseAct> {
  private final MembersInjector<BaseCashierActivity> superInjector;
  private final Provider<PwdService> pwdServiceProvider;

  public PwdInputBaseActInjector(MembersInjector<BaseCashierActivity> superInjector, Provider<PwdService> pwdServiceProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument is stored
    // as it is.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert pwdServiceProvider != null;
    this.pwdServiceProvider = pwdServiceProvider;
  }

  @Override
  public void injectMembers(PwdInputBaseAct instance) {
    // A null activity fails at once instead of partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.pwdService = pwdServiceProvider.get();
  }

  public static MembersInjector<PwdInputBaseAct> create(MembersInjector<BaseCashierActivity> superInjector, Provider<PwdService> pwdServiceProvider) {
    return new PwdInputBaseActInjector(superInjector, pwdServiceProvider);
  }
}
