/*
 * Dagger members injector for the installment cashier page. It first runs the injector for the
 * CashierDeskPresenter base, then fills paymentManager and installmentApi by calling each
 * provider's get once per injection.
 */
package com.brivazo.mgjpaysdk.pay.direct.maibei;

import com.brivazo.mgjpaysdk.api.InstallmentApi;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MaibeiInstallmentCashierDeskActMembersInjector implements MembersInjector<MaibeiInstallmentCashierDeskAct> {
  private final MembersInjector<CashierDeskPresenter> baseMembersInjector;
  private final Provider<PaymentFactory> paymentManagerProvider;
  private final Provider<InstallmentApi> installmentApiProvider;

  public MaibeiInstallmentCashierDeskActMembersInjector(MembersInjector<CashierDeskPresenter> baseMembersInjector, Provider<PaymentFactory> paymentManagerProvider, Provider<InstallmentApi> installmentApiProvider) {
    // These checks run only when Java assertions are enabled. Otherwise, null arguments are stored
    // as given.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert paymentManagerProvider != null;
    this.paymentManagerProvider = paymentManagerProvider;
    assert installmentApiProvider != null;
    this.installmentApiProvider = installmentApiProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<MaibeiInstallmentCashierDeskAct> create(MembersInjector<CashierDeskPresenter> baseMembersInjector, Provider<PaymentFactory> paymentManagerProvider, Provider<InstallmentApi> installmentApiProvider) {
    return new MaibeiInstallmentCashierDeskActMembersInjector(baseMembersInjector, paymentManagerProvider, installmentApiProvider);
  }

  @Override
  public void injectMembers(MaibeiInstallmentCashierDeskAct instance) {
    // A null target fails at once with a NullPointerException, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields are injected before this class's own two fields.
    baseMembersInjector.injectMembers(instance);
    instance.paymentManager = paymentManagerProvider.get();
    instance.installmentApi = installmentApiProvider.get();
  }
}
