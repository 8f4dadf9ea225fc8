/*
 * Dagger MembersInjector for BankcardDetailAct: runs the BasePwdActivity injector, then sets
 * bankcardService and passwordManager from their providers.
 */
package com.brivazo.purse.bankcard;

import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BankcardDetailAct_MembersInjector implements MembersInjector<BankcardDetailAct> {
  private final MembersInjector<BasePwdActivity> superMembersInjector;
  private final Provider<BankcardService> bankcardServiceProvider;
  private final Provider<PwdService> passwordManagerProvider;

  public BankcardDetailAct_MembersInjector(MembersInjector<BasePwdActivity> superMembersInjector, Provider<BankcardService> bankcardServiceProvider, Provider<PwdService> passwordManagerProvider) {  
    // These asserts run only with assertions enabled; create simply forwards its arguments here.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert bankcardServiceProvider != null;
    this.bankcardServiceProvider = bankcardServiceProvider;
    assert passwordManagerProvider != null;
    this.passwordManagerProvider = passwordManagerProvider;
  }

  @Override
  public void injectMembers(BankcardDetailAct instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before this class's two fields.
    superMembersInjector.injectMembers(instance);
    // Each injection calls get() on both providers; whether instances are shared depends on the
    // bindings behind them.
    instance.bankcardService = bankcardServiceProvider.get();
    instance.passwordManager = passwordManagerProvider.get();
  }

  /**
   * Static factory equal to calling the constructor with the same three arguments.
   */
  public static MembersInjector<BankcardDetailAct> create(MembersInjector<BasePwdActivity> superMembersInjector, Provider<BankcardService> bankcardServiceProvider, Provider<PwdService> passwordManagerProvider) {  
    return new BankcardDetailAct_MembersInjector(superMembersInjector, bankcardServiceProvider, passwordManagerProvider);
  }
}
