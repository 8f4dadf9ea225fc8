/*
 * Builds CreditCardBindPresenter objects through BindCardModule.provideCreditCardPresenter,
 * feeding it the card API, event tracker and cashier service read from its providers. It differs
 * from BindCardPresenterFactory only in the presenter type. The component leaves it unscoped, so
 * every CoolBindCardAct injection gets a new presenter over the shared BindCardApi.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbindcard.bindcard.BindCardApi;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CreditCardBindPresenter;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreditCardPresenterFactory 
    implements Factory
{
  private final BindCardModule module;

  private final Provider<BindCardApi> cardManagerProvider;

  private final Provider<EventTracker> sessionManagerProvider;

  private final Provider<CashierService> sdkConfigProvider;
  
  @Override
  public Object get()
  {
    return getCreditCardPresenter();
  }

  public CreditCardPresenterFactory(BindCardModule module,Provider<BindCardApi> cardManagerProvider,Provider<EventTracker> sessionManagerProvider,Provider<CashierService> sdkConfigProvider)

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
   * Each call reads all three providers and builds a new presenter. In this component the cashier
   * service comes from BaseComponent.getCommonConfig and the event tracker from
   * BaseComponent.getSettings. A null module result throws NullPointerException.
   */
  public CreditCardBindPresenter getCreditCardPresenter()
  {
    CreditCardBindPresenter instance = module.provideCreditCardPresenter(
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
   * DaggerBindCardComponent.initialize calls this after assigning cardManagerProvider, because the
   * provider reference is stored exactly as passed.
   */
  public static Factory<CreditCardBindPresenter> create(BindCardModule module, Provider<BindCardApi> cardManagerProvider, Provider<EventTracker> sessionManagerProvider,Provider<CashierService> sdkConfigProvider)
  {    
    return new CreditCardPresenterFactory(module, cardManagerProvider, sessionManagerProvider, sdkConfigProvider);
  }
}
