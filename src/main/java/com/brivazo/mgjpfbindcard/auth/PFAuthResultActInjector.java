/*
 * A Dagger members injector for PFAuthResultAct. The parent injector fills BaseCashierActivity's
 * fields, then the provider for the base-sdk RealNameService fills the page's single @Inject
 * field.
 */
package com.brivazo.mgjpfbindcard.auth;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.realname.RealNameService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFAuthResultActInjector implements MembersInjector<PFAuthResultAct> {
  private final MembersInjector<BaseCashierActivity> parentInjector;
  private final Provider<RealNameService> realNameServiceProvider;

  public PFAuthResultActInjector(MembersInjector<BaseCashierActivity> parentInjector, Provider<RealNameService> realNameServiceProvider) {
    // Never runs; references BreakPreverified for the hotpatch tool
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // These asserts take effect only when Java assertions are enabled; otherwise a null provider
    // is stored as given.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert realNameServiceProvider != null;
    this.realNameServiceProvider = realNameServiceProvider;
  }

  @Override
  public void injectMembers(PFAuthResultAct instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before the subclass field, the same order
    // PFAuthIndexActInjector uses.
    parentInjector.injectMembers(instance);
    instance.realNameService = realNameServiceProvider.get();
  }

  /**
   * A static factory equivalent to the constructor.
   */
  public static MembersInjector<PFAuthResultAct> create(MembersInjector<BaseCashierActivity> parentInjector, Provider<RealNameService> realNameServiceProvider) {
    return new PFAuthResultActInjector(parentInjector, realNameServiceProvider);
  }
}
