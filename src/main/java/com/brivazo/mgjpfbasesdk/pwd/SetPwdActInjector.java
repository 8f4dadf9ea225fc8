/*
 * Injects a PFSetPwdAct by running the injector for its parent PwdInputBaseAct and then assigning
 * pwdService from its own provider, so this provider's value is the last one written to that
 * field.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetPwdActInjector implements MembersInjector<PFSetPwdAct> {
  private final MembersInjector<PwdInputBaseAct> superInjector;
  private final Provider<PwdService> pwdServiceProvider;

  public SetPwdActInjector(MembersInjector<PwdInputBaseAct> superInjector, Provider<PwdService> pwdServiceProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert pwdServiceProvider != null;
    this.pwdServiceProvider = pwdServiceProvider;
  }

  @Override
  public void injectMembers(PFSetPwdAct instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // Runs after the parent injector, so any earlier value of pwdService is replaced here.
    instance.pwdService = pwdServiceProvider.get();
  }

  public static MembersInjector<PFSetPwdAct> create(MembersInjector<PwdInputBaseAct> superInjector, Provider<PwdService> pwdServiceProvider) {
    return new SetPwdActInjector(superInjector, pwdServiceProvider);
  }
}
