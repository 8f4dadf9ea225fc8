/*
 * Lets Dagger inject PayTracker by passing an EventTracker to PaySdkModule.provideTrackingHelper,
 * and turns a null result into a NullPointerException. The component's scope, not this class,
 * decides whether one PayTracker is shared.
 */
package com.brivazo.mgjpaysdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PayTracker from the EventTracker binding. The tracker is fetched anew on every
 * get().
 */
public final class ProvideTrackingHelperFactory implements Factory<PayTracker> {
  private final PaySdkModule module;
  /**
   * Source of the EventTracker handed to each new PayTracker.
   */
  private final Provider<EventTracker> eventTrackerProvider;

  public ProvideTrackingHelperFactory(PaySdkModule module,
                                      Provider<EventTracker> eventTrackerProvider) {
    // Never taken; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> marker = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    // Checked only when assertions are enabled; otherwise a null is stored and fails on get().
    assert module != null;
    this.module = module;
    assert eventTrackerProvider != null;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public PayTracker get() {
    PayTracker helper = module.provideTrackingHelper(eventTrackerProvider.get());
    if (helper == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return helper;
  }

  /**
   * Returns the constructor's result typed as Factory.
   */
  public static Factory<PayTracker> create(PaySdkModule module,
                                                  Provider<EventTracker> eventTrackerProvider) {
    return new ProvideTrackingHelperFactory(module, eventTrackerProvider);
  }
}
