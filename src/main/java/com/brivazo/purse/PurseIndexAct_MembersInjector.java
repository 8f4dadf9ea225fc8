/*
 * Dagger members injector for PurseIndexAct, created through the static create factory.
 * injectMembers forwards to injectAct, which rejects null, runs the PurseBaseActivity injector
 * first and then assigns infoProvider from a PurseIndexApi provider.
 */
package com.brivazo.purse;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PurseIndexAct_MembersInjector implements MembersInjector<PurseIndexAct> {
  private final MembersInjector<PurseBaseActivity> superInjector;
  private final Provider<PurseIndexApi> presenterProvider;

  public PurseIndexAct_MembersInjector(MembersInjector<PurseBaseActivity> superInjector,
      Provider<PurseIndexApi> presenterProvider) {
      // hotpatch preverify marker, never runs
      if (Boolean.FALSE)
      {
          try
          {
            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
          }
          catch (Throwable e)
          {
          }
      }
    // These asserts check arguments only when assertions are enabled; otherwise a null is stored
    // as is.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(PurseIndexAct instance) {
    injectAct(instance);
  }

  public void injectAct(PurseIndexAct instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // A fresh get() runs on every injection; whether it returns a new or a shared object depends
    // on how the provider is bound.
    instance.infoProvider = presenterProvider.get();
  }

  public static MembersInjector<PurseIndexAct> create(MembersInjector<PurseBaseActivity> superInjector,
      Provider<PurseIndexApi> presenterProvider) {
    return new PurseIndexAct_MembersInjector(superInjector, presenterProvider);
  }
}
