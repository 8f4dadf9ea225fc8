/*
 * Dagger members injector for PurseIndexGridContainer, built by the static create factory from the
 * two collaborators it stores. injectMembers forwards to injectContainer, which rejects a null
 * instance, runs the LinearLayout injector on it and then sets presenter from the provider.
 */
package com.brivazo.purse;

import android.widget.LinearLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PurseIndexGridContainer_MembersInjector implements MembersInjector<PurseIndexGridContainer> {
  private final MembersInjector<LinearLayout> superInjector;
  private final Provider<BaifumeiTradePresenter> presenterProvider;

  public PurseIndexGridContainer_MembersInjector(MembersInjector<LinearLayout> superInjector,
      Provider<BaifumeiTradePresenter> presenterProvider) {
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
    // Arguments are checked only by asserts, which execute only when assertions are enabled.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(PurseIndexGridContainer instance) {
    injectContainer(instance);
  }

  public void injectContainer(PurseIndexGridContainer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first, following the class hierarchy from LinearLayout down.
    superInjector.injectMembers(instance);
    // presenter is package-private in the container, so this injector must live in the same
    // package to assign it.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<PurseIndexGridContainer> create(MembersInjector<LinearLayout> superInjector,
      Provider<BaifumeiTradePresenter> presenterProvider) {
    return new PurseIndexGridContainer_MembersInjector(superInjector, presenterProvider);
  }
}
