/*
 * Dagger MembersInjector for WithdrawIndexAct: fills the superclass fields through the
 * BankcardPayActivity injector, then sets transactionModel from its provider.
 */
package com.brivazo.purse.balance.withdraw;

import com.brivazo.mgjpfbasesdk.activity.BankcardPayActivity;
import com.brivazo.purse.balance.details.model.TransactionModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WithdrawIndexAct_MembersInjector implements MembersInjector<WithdrawIndexAct> {
  private final MembersInjector<BankcardPayActivity> superMembersInjector;
  private final Provider<TransactionModel> transactionModelProvider;

  public WithdrawIndexAct_MembersInjector(MembersInjector<BankcardPayActivity> superMembersInjector, Provider<TransactionModel> transactionModelProvider) {  
    // These asserts only fire when the VM runs with assertions enabled; otherwise a null argument
    // is stored as is.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert transactionModelProvider != null;
    this.transactionModelProvider = transactionModelProvider;
  }

  @Override
  public void injectMembers(WithdrawIndexAct instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first so base-class fields are ready before the subclass field.
    superMembersInjector.injectMembers(instance);
    // get() is called on each injection; whether it returns a shared or new model depends on the
    // provider's binding.
    instance.transactionModel = transactionModelProvider.get();
  }

  public static MembersInjector<WithdrawIndexAct> create(MembersInjector<BankcardPayActivity> superMembersInjector, Provider<TransactionModel> transactionModelProvider) {  
    return new WithdrawIndexAct_MembersInjector(superMembersInjector, transactionModelProvider);
  }
}
