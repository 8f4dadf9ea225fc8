/*
 * Dagger factory that builds a new presenter on every get call. It passes the manager from its
 * provider into the constructor and then runs member injection on the result.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallmentPresenterFactory implements Factory<InstallmentPresenter> {
  private final MembersInjector<InstallmentPresenter> membersInjector;
  private final Provider<PayOrderInstallmentManager> managerProvider;
  public InstallmentPresenterFactory(MembersInjector<InstallmentPresenter> membersInjector, Provider<PayOrderInstallmentManager> managerProvider) {  
      assert membersInjector != null;
      this.membersInjector = membersInjector;
      assert managerProvider != null;
      this.managerProvider = managerProvider;
  }

  @Override
  public InstallmentPresenter get() {  
    return createPresenter();
  }

  public InstallmentPresenter createPresenter() {
    InstallmentPresenter presenter = new InstallmentPresenter(managerProvider.get());
    // Constructor injection comes first, then member injection on the finished instance.
    membersInjector.injectMembers(presenter);
    return presenter;  
  }

  public static Factory<InstallmentPresenter> create(MembersInjector<InstallmentPresenter> membersInjector, Provider<PayOrderInstallmentManager> managerProvider) {  
      return new InstallmentPresenterFactory(membersInjector, managerProvider);
  }
}
