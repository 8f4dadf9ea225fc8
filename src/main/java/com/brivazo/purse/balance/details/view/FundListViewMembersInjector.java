/*
 * Dagger members injector for FundListView. It runs the RelativeLayout injector first, then
 * assigns transactionModel and bus from their providers. Each call to injectMembers asks the
 * providers again. The constructor's non-null checks are Java assertions, so they only run when
 * assertions are enabled. create is a static factory that wraps the constructor.
 */
package com.brivazo.purse.balance.details.view;

import android.widget.RelativeLayout;

import com.brivazo.purse.balance.details.model.TransactionModel;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FundListViewMembersInjector implements MembersInjector<FundListView> {
  private final MembersInjector<RelativeLayout> membersInjector;
  private final Provider<TransactionModel> transactionModelProvider;
  private final Provider<Bus> busProvider;

  public FundListViewMembersInjector(MembersInjector<RelativeLayout> membersInjector, Provider<TransactionModel> transactionModelProvider, Provider<Bus> busProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert transactionModelProvider != null;
    this.transactionModelProvider = transactionModelProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(FundListView instance) {  
    // A null target fails with an explicit NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injects the superclass's members before assigning this class's two fields.
    membersInjector.injectMembers(instance);
    // Whether these are shared instances depends on how the providers are bound, not on this
    // class.
    instance.transactionModel = transactionModelProvider.get();
    instance.bus = busProvider.get();
  }

  public static MembersInjector<FundListView> create(MembersInjector<RelativeLayout> membersInjector, Provider<TransactionModel> transactionModelProvider, Provider<Bus> busProvider) {  
      return new FundListViewMembersInjector(membersInjector, transactionModelProvider, busProvider);
  }
}
