/*
 * Injects a PropertyIncomeAct for Dagger. The PurseBaseActivity injector fills the inherited
 * members first, and then incomeService is set from its provider. The static create method builds
 * the injector from those two parts. injectMembers rejects a null instance with a
 * NullPointerException before either step runs.
 */
package com.brivazo.purse.income;

import com.brivazo.purse.PurseBaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyIncomeAct_MembersInjector implements MembersInjector<PropertyIncomeAct> {
  private final MembersInjector<PurseBaseActivity> superMembersInjector;
  private final Provider<IncomeService> incomeServiceProvider;

  public PropertyIncomeAct_MembersInjector(MembersInjector<PurseBaseActivity> superMembersInjector, Provider<IncomeService> incomeServiceProvider) {
    this.superMembersInjector = superMembersInjector;
    this.incomeServiceProvider = incomeServiceProvider;
  }

  @Override
  public void injectMembers(PropertyIncomeAct instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superMembersInjector.injectMembers(instance);
    // The provider is asked again on every injection, and the package-private field lets this
    // injector in the same package assign it.
    instance.incomeService = incomeServiceProvider.get();
  }

  public static MembersInjector<PropertyIncomeAct> create(MembersInjector<PurseBaseActivity> superMembersInjector, Provider<IncomeService> incomeServiceProvider) {
    return new PropertyIncomeAct_MembersInjector(superMembersInjector, incomeServiceProvider);
  }
}
