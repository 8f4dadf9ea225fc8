/*
 * Dagger members injector for BaifumeiMergeBillListAct: it runs the BaseCashierActivity injector
 * on the instance first, then fills the activity's billService field from the BaifumeiApi
 * provider.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaifumeiMergeBillListAct_MembersInjector implements MembersInjector<BaifumeiMergeBillListAct> {
  private final MembersInjector<BaseCashierActivity> superMembersInjector;
  private final Provider<BaifumeiApi> apiProvider;

  public BaifumeiMergeBillListAct_MembersInjector(
      MembersInjector<BaseCashierActivity> superMembersInjector,
      Provider<BaifumeiApi> apiProvider) {  
    // These asserts run only when the JVM enables assertions; otherwise a null provider surfaces
    // later, in injectMembers.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(BaifumeiMergeBillListAct instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before the subclass field, so anything the base class needs
    // is already in place.
    superMembersInjector.injectMembers(instance);
    // The provider is asked on each injection; whether it returns a shared BaifumeiApi depends on
    // its binding.
    instance.billService = apiProvider.get();
  }

  /**
   * Factory used by the component; it just forwards to the constructor.
   */
  public static MembersInjector<BaifumeiMergeBillListAct> create(
      MembersInjector<BaseCashierActivity> superMembersInjector,
      Provider<BaifumeiApi> apiProvider) {  
    return new BaifumeiMergeBillListAct_MembersInjector(superMembersInjector, apiProvider);
  }
}
