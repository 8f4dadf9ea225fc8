/*
 * A Dagger members injector that fills PFAuthIndexAct's two @Inject fields. The parent injector
 * runs first to set BaseCashierActivity's fields, then one get() on each provider supplies the
 * service and the tracker.
 */
package com.brivazo.mgjpfbindcard.auth;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFAuthIndexActInjector implements MembersInjector<PFAuthIndexAct> {
  private final MembersInjector<BaseCashierActivity> parentInjector;
  private final Provider<RealNameService> serviceProvider;
  private final Provider<EventTracker> trackerProvider;

  public PFAuthIndexActInjector(MembersInjector<BaseCashierActivity> parentInjector, Provider<RealNameService> serviceProvider, Provider<EventTracker> trackerProvider) {
    // Never runs; references BreakPreverified for the hotpatch tool
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // These asserts are checked only when Java assertions are enabled. When they are off, a null
    // argument is stored without complaint.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(PFAuthIndexAct instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent runs first, so base-class members are in place before the subclass fields.
    // Whether each get() returns a new or shared instance depends on the provider's scope.
    parentInjector.injectMembers(instance);
    instance.realNameService = serviceProvider.get();
    instance.tracker = trackerProvider.get();
  }

  /**
   * A static factory that is equivalent to calling the constructor.
   */
  public static MembersInjector<PFAuthIndexAct> create(MembersInjector<BaseCashierActivity> parentInjector, Provider<RealNameService> serviceProvider, Provider<EventTracker> trackerProvider) {
    return new PFAuthIndexActInjector(parentInjector, serviceProvider, trackerProvider);
  }
}
