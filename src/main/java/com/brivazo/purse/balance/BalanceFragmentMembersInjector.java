/*
 * Fills BalanceFragment's injected fields: injectMembers first runs the parent injector for
 * PurseBaseFragment's own members, then takes a BalanceApi and an AutoFundApi from their
 * providers. The static create method builds the injector from those three dependencies.
 */
package com.brivazo.purse.balance;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BalanceFragmentMembersInjector implements MembersInjector<BalanceFragment> {
  private final MembersInjector<com.brivazo.purse.PurseBaseFragment> parentInjector;
  private final Provider<BalanceApi> balanceApiProvider;
  private final Provider<AutoFundApi> autoFundApiProvider;

  public BalanceFragmentMembersInjector(
      MembersInjector<com.brivazo.purse.PurseBaseFragment> parentInjector,
      Provider<BalanceApi> balanceApiProvider,
      Provider<AutoFundApi> autoFundApiProvider) {
    // dead branch referencing BreakPreverified (hot patch support)
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // These null checks run only when Java assertions are enabled; otherwise a null dependency
    // fails later, inside injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert balanceApiProvider != null;
    this.balanceApiProvider = balanceApiProvider;
    assert autoFundApiProvider != null;
    this.autoFundApiProvider = autoFundApiProvider;
  }

  @Override
  public void injectMembers(BalanceFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class members are set first, so they are in place before this class's fields.
    parentInjector.injectMembers(instance);
    // Each injection asks the providers again, and whether that gives a new or a shared instance
    // is up to the provider.
    instance.balanceApi = balanceApiProvider.get();
    instance.autoFundApi = autoFundApiProvider.get();
  }

  public static MembersInjector<BalanceFragment> create(
      MembersInjector<com.brivazo.purse.PurseBaseFragment> parentInjector,
      Provider<BalanceApi> balanceApiProvider,
      Provider<AutoFundApi> autoFundApiProvider) {
    return new BalanceFragmentMembersInjector(parentInjector, balanceApiProvider, autoFundApiProvider);
  }
}
