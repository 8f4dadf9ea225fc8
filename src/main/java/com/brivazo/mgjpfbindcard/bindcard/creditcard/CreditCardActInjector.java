/*
 * Dagger members injector for CoolBindCardAct. It runs the base-class injector first, then assigns
 * presenter from one provider.get() call per injection.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreditCardActInjector implements MembersInjector<CoolBindCardAct> {
  private final MembersInjector<CreditCardBindBaseActivity> parentInjector;
  private final Provider<CreditCardBindPresenter> presenterProvider;

  public CreditCardActInjector(
      MembersInjector<CreditCardBindBaseActivity> parentInjector,
      Provider<CreditCardBindPresenter> presenterProvider) {
    // These asserts only run when assertions are enabled; otherwise null arguments are stored as
    // given.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(CoolBindCardAct instance) {
    // A null instance fails with NullPointerException before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<CoolBindCardAct> create(
      MembersInjector<CreditCardBindBaseActivity> parentInjector,
      Provider<CreditCardBindPresenter> presenterProvider) {
    return new CreditCardActInjector(parentInjector, presenterProvider);
  }
}
