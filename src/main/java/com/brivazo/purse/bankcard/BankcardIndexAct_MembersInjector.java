/*
 * Dagger MembersInjector for BankcardIndexAct: runs the BasePwdActivity injector first, then sets
 * cardTracker, bankcardService and passwordManager from their providers.
 */
package com.brivazo.purse.bankcard;

import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BankcardIndexAct_MembersInjector implements MembersInjector<BankcardIndexAct> {
  private final MembersInjector<BasePwdActivity> superMembersInjector;
  private final Provider<BaifumeiTradePresenter> cardTrackerProvider;
  private final Provider<BankcardService> bankcardServiceProvider;
  private final Provider<PwdService> passwordManagerProvider;

  public BankcardIndexAct_MembersInjector(MembersInjector<BasePwdActivity> superMembersInjector, Provider<BaifumeiTradePresenter> cardTrackerProvider, Provider<BankcardService> bankcardServiceProvider, Provider<PwdService> passwordManagerProvider) {  
    // The null checks here are asserts, effective only when assertions are enabled.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert cardTrackerProvider != null;
    this.cardTrackerProvider = cardTrackerProvider;
    assert bankcardServiceProvider != null;
    this.bankcardServiceProvider = bankcardServiceProvider;
    assert passwordManagerProvider != null;
    this.passwordManagerProvider = passwordManagerProvider;
  }

  @Override
  public void injectMembers(BankcardIndexAct instance) {  
    // A null activity fails fast with NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields come first, then the three fields in the order below.
    superMembersInjector.injectMembers(instance);
    // get() runs on each injection; whether instances are shared depends on each provider's
    // binding.
    instance.cardTracker = cardTrackerProvider.get();
    instance.bankcardService = bankcardServiceProvider.get();
    instance.passwordManager = passwordManagerProvider.get();
  }

  /**
   * Static factory that forwards the four arguments to the constructor in the same order.
   */
  public static MembersInjector<BankcardIndexAct> create(MembersInjector<BasePwdActivity> superMembersInjector, Provider<BaifumeiTradePresenter> cardTrackerProvider, Provider<BankcardService> bankcardServiceProvider, Provider<PwdService> passwordManagerProvider) {  
    return new BankcardIndexAct_MembersInjector(superMembersInjector, cardTrackerProvider, bankcardServiceProvider, passwordManagerProvider);
  }
}
