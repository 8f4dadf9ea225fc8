/*
 * Builds BindCardStepPresenter objects by reading its three providers and passing the values to
 * BindCardModule.provideBindCardPresenter. The component uses this factory unwrapped, so each
 * get() yields a new presenter. The BindCardApi it receives comes from a DoubleCheck-wrapped
 * provider and stays the same across calls.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbindcard.bindcard.BindCardApi;
import com.brivazo.mgjpfbindcard.bindcard.BindCardStepPresenter;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BindCardPresenterFactory 
    implements Factory
{
  private final BindCardModule module;

  private final Provider<BindCardApi> cardManagerProvider;

  private final Provider<EventTracker> sessionManagerProvider;

  private final Provider<CashierService> sdkConfigProvider;

  @Override
  public Object get()
  {
    return getBindCardPresenter();
  }

  public BindCardPresenterFactory(BindCardModule module,Provider<BindCardApi> cardManagerProvider,Provider<EventTracker> sessionManagerProvider,Provider<CashierService> sdkConfigProvider)
  {  
    // Never executed; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
      } catch (Throwable ignored) {}
    }
    assert module != null;
    this.module = module;
    assert cardManagerProvider != null;
    this.cardManagerProvider = cardManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert sdkConfigProvider != null;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  /**
   * Reads the providers in argument order: card API, then event tracker, then cashier service. If
   * no earlier caller asked for the scoped card API, its single instance is created here. A null
   * from the module ends in NullPointerException.
   */
  public BindCardStepPresenter getBindCardPresenter()
  {
    BindCardStepPresenter instance = module.provideBindCardPresenter(
        cardManagerProvider.get(), 
        sessionManagerProvider.get(), 
        sdkConfigProvider.get());
    if (instance == null)
    {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return instance;
  }

  /**
   * Static entry point that DaggerBindCardComponent uses; it only calls the constructor.
   */
  public static Factory<BindCardStepPresenter> create(BindCardModule module,Provider<BindCardApi> cardManagerProvider,Provider<EventTracker> sessionManagerProvider,Provider<CashierService> sdkConfigProvider)
  {    
    return new BindCardPresenterFactory(module, cardManagerProvider, sessionManagerProvider, sdkConfigProvider);
  }
}
