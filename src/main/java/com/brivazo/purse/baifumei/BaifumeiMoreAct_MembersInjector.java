/*
 * Dagger members injector for BaifumeiMoreAct. It runs the BasePwdActivity injector on the
 * instance first, then sets two fields: billService from the BaifumeiApi provider and uriRouter
 * from the UriLauncher provider. The order keeps base-class injection ahead of the subclass
 * fields.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfcommon.router.UriLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaifumeiMoreAct_MembersInjector implements MembersInjector<BaifumeiMoreAct> {
  private final MembersInjector<BasePwdActivity> superMembersInjector;
  private final Provider<BaifumeiApi> apiProvider;
  /**
   * The name says cashier, but this provider supplies the UriLauncher that goes into uriRouter.
   */
  private final Provider<UriLauncher> cashierProvider;

  public BaifumeiMoreAct_MembersInjector(
      MembersInjector<BasePwdActivity> superMembersInjector,
      Provider<BaifumeiApi> apiProvider,
      Provider<UriLauncher> cashierProvider) {  
    // These checks apply only when assertions are enabled.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cashierProvider != null;
    this.cashierProvider = cashierProvider;
  }

  @Override
  public void injectMembers(BaifumeiMoreAct instance) {  
    // A null activity fails at once with a clear message, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superMembersInjector.injectMembers(instance);
    instance.billService = apiProvider.get();
    // Each field takes its own provider's result, so the two fields can be bound independently.
    instance.uriRouter = cashierProvider.get();
  }

  public static MembersInjector<BaifumeiMoreAct> create(
      MembersInjector<BasePwdActivity> superMembersInjector,
      Provider<BaifumeiApi> apiProvider,
      Provider<UriLauncher> cashierProvider) {  
    return new BaifumeiMoreAct_MembersInjector(superMembersInjector, apiProvider, cashierProvider);
  }
}
