/*
 * Sets the @Inject field of MobileChangeNumAct. injectMembers first runs the BaseCashierActivity
 * injector, then assigns repository from its provider, calling get() on each injection.
 */
package com.brivazo.purse.mobile;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MobileChangeNumAct_MembersInjector implements MembersInjector<MobileChangeNumAct> {
  private final MembersInjector<BaseCashierActivity> parentMembersInjector;
  private final Provider<MobileChangeRepository> repositoryProvider;

  public MobileChangeNumAct_MembersInjector(
      MembersInjector<BaseCashierActivity> parentMembersInjector,
      Provider<MobileChangeRepository> repositoryProvider) {
    // These asserts run only when assertions are enabled; otherwise null arguments are stored and
    // fail later inside injectMembers.
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(MobileChangeNumAct instance) {
    // A null target fails at once instead of inside a provider call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentMembersInjector.injectMembers(instance);
    instance.repository = repositoryProvider.get();
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<MobileChangeNumAct> create(
      MembersInjector<BaseCashierActivity> parentMembersInjector,
      Provider<MobileChangeRepository> repositoryProvider) {
    return new MobileChangeNumAct_MembersInjector(parentMembersInjector, repositoryProvider);
  }
}
