/*
 * A Dagger members injector for the settings activity that stores a parent injector and two
 * providers. On each injectMembers call it fills the base-class fields first, then the two
 * subclass fields from the providers.
 */
package com.brivazo.purse.settings;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PurseSettingsIndexActMembersInjector implements MembersInjector<PurseSettingsIndexAct> {
  private final MembersInjector<BasePwdActivity> parentInjector;
  private final Provider<PurseApi> securityServiceProvider;
  private final Provider<BaifumeiTradePresenter> trackerProvider;

  public PurseSettingsIndexActMembersInjector(MembersInjector<BasePwdActivity> parentInjector, Provider<PurseApi> securityServiceProvider, Provider<BaifumeiTradePresenter> trackerProvider) {  if (Boolean.FALSE) {
    Class cls = BreakPreverified.class;
}
    // These checks use Java assert, so they only run when assertions are enabled; otherwise a null
    // argument is stored as is.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert securityServiceProvider != null;
    this.securityServiceProvider = securityServiceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(PurseSettingsIndexAct instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent runs first so BasePwdActivity's own fields are set before this class's fields,
    // and each field gets whatever its provider returns at that moment.
    parentInjector.injectMembers(instance);
    instance.securityService = securityServiceProvider.get();
    instance.tracker = trackerProvider.get();
  }

  public static MembersInjector<PurseSettingsIndexAct> create(MembersInjector<BasePwdActivity> parentInjector, Provider<PurseApi> securityServiceProvider, Provider<BaifumeiTradePresenter> trackerProvider) {
    return new PurseSettingsIndexActMembersInjector(parentInjector, securityServiceProvider, trackerProvider);
  }
}
