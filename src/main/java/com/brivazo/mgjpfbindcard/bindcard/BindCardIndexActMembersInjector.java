/*
 * Fills the injected fields of PFBindCardIndexAct under Dagger's MembersInjector contract:
 * base-class members first through superInjector, then a presenter and an event tracker taken from
 * their providers. create is a static factory equivalent to the constructor.
 */
package com.brivazo.mgjpfbindcard.bindcard;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindCardIndexActMembersInjector implements MembersInjector<PFBindCardIndexAct> {
  private final MembersInjector<BaseCashierActivity> superInjector;
  private final Provider<BindCardStepPresenter> presenterProvider;
  private final Provider<EventTracker> statisticianProvider;

  public BindCardIndexActMembersInjector(
      MembersInjector<BaseCashierActivity> superInjector,
      Provider<BindCardStepPresenter> presenterProvider,
      Provider<EventTracker> statisticianProvider) {
    // These asserts run only when the JVM enables assertions; otherwise a null provider passes
    // here and fails later inside injectMembers.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert statisticianProvider != null;
    this.statisticianProvider = statisticianProvider;
  }

  @Override
  public void injectMembers(PFBindCardIndexAct instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class injection runs first, so BaseCashierActivity fields are set before this
    // activity's own presenter and tracker.
    superInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
    instance.statisticsTracker = statisticianProvider.get();
  }

  public static MembersInjector<PFBindCardIndexAct> create(
      MembersInjector<BaseCashierActivity> superInjector,
      Provider<BindCardStepPresenter> presenterProvider,
      Provider<EventTracker> statisticianProvider) {
    return new BindCardIndexActMembersInjector(
        superInjector,
        presenterProvider,
        statisticianProvider);
  }
}
