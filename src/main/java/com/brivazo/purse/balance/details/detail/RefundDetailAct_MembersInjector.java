/*
 * Dagger members injector for RefundDetailAct. It first runs the PurseBaseActivity injector on the
 * same object, then sets refundModel from its Provider. create and the constructor only store
 * these two collaborators; injectMembers and injectFields do the injection.
 */
package com.brivazo.purse.balance.details.detail;

import com.brivazo.purse.PurseBaseActivity;
import com.brivazo.purse.balance.details.model.RefundModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RefundDetailAct_MembersInjector
  implements MembersInjector<RefundDetailAct>
{
  private final MembersInjector<PurseBaseActivity> parentInjector;
  private final Provider<RefundModel> refundModelProvider;
  
  @Override
  public void injectMembers(RefundDetailAct act)
  {
    injectFields(act);
  }
  
  public RefundDetailAct_MembersInjector(MembersInjector<PurseBaseActivity> injector, Provider<RefundModel> provider)
  {
    // These null checks run only when Java assertions are enabled.
    assert injector != null;
    this.parentInjector = injector;
    assert provider != null;
    this.refundModelProvider = provider;
  }
  
  public static MembersInjector<RefundDetailAct> create(MembersInjector<PurseBaseActivity> injector, Provider<RefundModel> provider)
  {
    return new RefundDetailAct_MembersInjector(injector, provider);
  }
  
  public void injectFields(RefundDetailAct act)
  {
    if (act == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, so the subclass field is set last.
    this.parentInjector.injectMembers(act);
    // Calls get() on every injection; whether that yields a new instance depends on the provider's
    // binding.
    act.refundModel = this.refundModelProvider.get();
  }
}
