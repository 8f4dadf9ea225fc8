/*
 * Injects a BaifumeiIndexAct: it runs the base cashier activity's injector first, then asks each
 * of two providers for a value and puts it in a field. The constructor and the static factory only
 * store the three collaborators; all of the work happens in injectMembers.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaifumeiIndexActInjector implements MembersInjector<BaifumeiIndexAct> {
  private final MembersInjector<BaseCashierActivity> parentInjector;
  private final Provider<BaifumeiPresenter> presenterProvider;
  private final Provider<BaifumeiTradePresenter> sourceProvider;

  public BaifumeiIndexActInjector(MembersInjector<BaseCashierActivity> parentInjector, Provider<BaifumeiPresenter> presenterProvider, Provider<BaifumeiTradePresenter> sourceProvider) {  
    // These asserts only run when the JVM has assertions enabled, so without them a null
    // collaborator is stored and fails later, on first use.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert sourceProvider != null;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public void injectMembers(BaifumeiIndexAct instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class is injected first, so its fields are set before the subclass presenters are
    // assigned.
    parentInjector.injectMembers(instance);
    // get() is called once per injection. Whether the result is a shared instance depends on the
    // provider's binding.
    instance.indexPresenter = presenterProvider.get();
    instance.tradePresenter = sourceProvider.get();
  }

  public static MembersInjector<BaifumeiIndexAct> create(MembersInjector<BaseCashierActivity> parentInjector, Provider<BaifumeiPresenter> presenterProvider, Provider<BaifumeiTradePresenter> sourceProvider) {  
    return new BaifumeiIndexActInjector(parentInjector, presenterProvider, sourceProvider);
  }


}
