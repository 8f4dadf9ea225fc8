/*
 * Implements BindCardComponent by wiring providers in initialize. Nine anonymous factories forward
 * to a BaseComponent getter on every call. The package's factory classes build card objects
 * through BindCardModule, and BindCardApi and the bind-card RealNameService are wrapped in
 * DoubleCheck so each is built once per component, while presenters are built per request. Member
 * injectors combine these providers to fill screen fields; Builder collects the module and base
 * component, and after construction the getters and inject methods only read the stored providers.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.di.BaseComponent;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfbindcard.auth.PFAuthIndexAct;
import com.brivazo.mgjpfbindcard.auth.PFAuthIndexActInjector;
import com.brivazo.mgjpfbindcard.auth.PFAuthResultAct;
import com.brivazo.mgjpfbindcard.auth.PFAuthResultActInjector;
import com.brivazo.mgjpfbindcard.auth.RealNameService;
import com.brivazo.mgjpfbindcard.bindcard.BindCardApi;
import com.brivazo.mgjpfbindcard.bindcard.BindCardIndexActMembersInjector;
import com.brivazo.mgjpfbindcard.bindcard.BindCardStepPresenter;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CoolBindCardAct;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CreditCardBindBaseActivity;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CreditCardActInjector;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CreditCardBindPresenter;
import com.brivazo.mgjpfbindcard.bindcard.view.PFBindCardCaptchaInputView;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerBindCardComponent implements BindCardComponent {
  /**
   * This and the next seven fields hold providers for values owned by BaseComponent. Each calls
   * the matching base getter on every get() and caches nothing here.
   */
  private Provider<Encryptor> settingsProvider;
  private Provider<CashierService> sdkConfigProvider;
  private Provider<Bus> busProvider;
  private Provider<ApiService> apiServiceProvider;
  private Provider<CommonConfig> commonConfigProvider;
  private Provider<PwdService> pwdHelperProvider;
  private Provider<EventTracker> sessionManagerProvider;
  private Provider<CashierRequests> cashierDeskProvider;
  /**
   * DoubleCheck-wrapped, so after the first request it holds this component's single BindCardApi.
   */
  private Provider<BindCardApi> cardManagerProvider;
  /**
   * Unscoped, so every get() creates a new CreditCardBindPresenter.
   */
  private Provider<CreditCardBindPresenter> creditCardPresenterProvider;
  private MembersInjector<CoolBindCardAct> coolBindCardInjector;
  /**
   * Scoped like cardManagerProvider, giving one bind-card RealNameService per component.
   */
  private Provider<RealNameService> authManagerProvider;
  private MembersInjector<PFAuthIndexAct> authIndexInjector;
  private Provider<BindCardStepPresenter> bindCardPresenterProvider;
  private MembersInjector<PFBindCardIndexAct> bindCardIndexInjector;
  /**
   * Supplies the base-SDK RealNameService, a different type from the one in authManagerProvider,
   * read from BaseComponent.getPayment.
   */
  private Provider<com.brivazo.mgjpfbasesdk.realname.RealNameService> baseUiConfigProvider;
  private MembersInjector<PFAuthResultAct> authResultInjector;

  private DaggerBindCardComponent(Builder builder) {  
    // Never executed; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
      } catch (Throwable ignored) {}
    }
    assert builder != null;
    // initialize must finish before any getter or inject method is used, since all of them read
    // fields that it sets.
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Assignment order matters. Each create call stores the provider references it receives, so the
   * base providers and cardManagerProvider must be assigned before the factories and injectors
   * that take them; otherwise those would capture null.
   */
  private void initialize(final Builder builder) {  
    this.settingsProvider = new Factory<Encryptor>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      // Captured when this factory object is built. Each get() asks BaseComponent again, so any
      // caching belongs to the base component.
      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public Encryptor get() {  
        // The base getter called is getStateHolder, even though the field and interface method are
        // named settings. Trace each provider by the getter it calls, not by its field name.
        Encryptor provided = baseComponent.getStateHolder();
        // A null from the base component is turned into a NullPointerException at this point, so
        // consumers of the provider never see null. The other forwarding factories do the same.
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.sdkConfigProvider = new Factory<CashierService>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public CashierService get() {  
        // CashierService is read from BaseComponent.getCommonConfig, while CommonConfig below
        // comes from getConfig.
        CashierService provided = baseComponent.getCommonConfig();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.busProvider = new Factory<Bus>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public Bus get() {  
        Bus provided = baseComponent.getBus();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.apiServiceProvider = new Factory<ApiService>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public ApiService get() {  
        ApiService provided = baseComponent.getApi();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.commonConfigProvider = new Factory<CommonConfig>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public CommonConfig get() {  
        CommonConfig provided = baseComponent.getConfig();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.pwdHelperProvider = new Factory<PwdService>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public PwdService get() {  
        PwdService provided = baseComponent.getPassword();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.cashierDeskProvider = new Factory<CashierRequests>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public CashierRequests get() {  
        CashierRequests provided = baseComponent.getCashierDesk();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.sessionManagerProvider = new Factory<EventTracker>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public EventTracker get() {  
        // EventTracker comes from BaseComponent.getSettings. It feeds both presenters and two of
        // the screen injectors.
        EventTracker provided = baseComponent.getSettings();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Wrapping with DoubleCheck makes the first get() build the BindCardApi and later calls return
    // that same object, which is what @CardScope requires for this binding.
    this.cardManagerProvider = DoubleCheck.provider(CardManagerFactory.create(builder.cardModule, apiServiceProvider, commonConfigProvider));
    // Takes cardManagerProvider as assigned just above, so every presenter it builds shares the
    // one BindCardApi.
    this.creditCardPresenterProvider = CreditCardPresenterFactory.create(builder.cardModule, cardManagerProvider, sessionManagerProvider, sdkConfigProvider);
    // The noOp injector stands for the superclass CreditCardBindBaseActivity, which receives no
    // injection. CoolBindCardAct gets only the presenter provider.
    this.coolBindCardInjector = CreditCardActInjector.create(MembersInjectors.<CreditCardBindBaseActivity>noOp(), creditCardPresenterProvider);
    // Depends only on apiServiceProvider, which is already set by this point.
    this.authManagerProvider = DoubleCheck.provider(AuthManagerFactory.create(builder.cardModule, apiServiceProvider));
    // PFAuthIndexAct receives the scoped bind-card RealNameService and the EventTracker; its
    // BaseCashierActivity superclass gets no injection.
    this.authIndexInjector = PFAuthIndexActInjector.create(MembersInjectors.<BaseCashierActivity>noOp(), authManagerProvider, sessionManagerProvider);
    this.bindCardPresenterProvider = BindCardPresenterFactory.create(builder.cardModule, cardManagerProvider, sessionManagerProvider, sdkConfigProvider);
    // PFBindCardIndexAct gets an unscoped step presenter, so each injection creates a new one,
    // plus the EventTracker.
    this.bindCardIndexInjector = BindCardIndexActMembersInjector.create(MembersInjectors.<BaseCashierActivity>noOp(), bindCardPresenterProvider, sessionManagerProvider);
    this.baseUiConfigProvider = new Factory<com.brivazo.mgjpfbasesdk.realname.RealNameService>() {  
      {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
          } catch (Throwable ignored) {}
        }
      }

      private final BaseComponent baseComponent = builder.baseComponent;
      
      @Override 
      public com.brivazo.mgjpfbasesdk.realname.RealNameService get() {  
        com.brivazo.mgjpfbasesdk.realname.RealNameService provided = baseComponent.getPayment();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // PFAuthResultAct receives only the base-SDK RealNameService, not the bind-card one.
    this.authResultInjector = PFAuthResultActInjector.create(MembersInjectors.<BaseCashierActivity>noOp(), baseUiConfigProvider);
  }

  @Override 
  public Encryptor getSettings() {  
    // Each getter delegates straight to its provider, so it returns whatever BaseComponent gives
    // and throws NullPointerException on null.
    return settingsProvider.get();
  }

  @Override 
  public CashierService getSdkConfig() {  
    return sdkConfigProvider.get();
  }

  @Override 
  public Bus getBus() {  
    return busProvider.get();
  }

  @Override 
  public ApiService getApiService() {  
    return apiServiceProvider.get();
  }

  @Override 
  public CommonConfig getCommonConfig() {  
    return commonConfigProvider.get();
  }

  @Override 
  public PwdService getPwdHelper() {  
    return pwdHelperProvider.get();
  }

  @Override 
  public CashierRequests getCashierDesk() {  
    return cashierDeskProvider.get();
  }

  @Override 
  public EventTracker getSessionManager() {  
    return sessionManagerProvider.get();
  }

  @Override 
  public void injectCoolBindCard(CoolBindCardAct cardAct) {  
    // For example, two CoolBindCardAct injections on one component get two CreditCardBindPresenter
    // objects but the same BindCardApi.
    coolBindCardInjector.injectMembers(cardAct);
  }

  @Override 
  public void injectAuthIndex(PFAuthIndexAct authAct) {  
   authIndexInjector.injectMembers(authAct);
  }

  @Override 
  public void injectBindCardIndex(PFBindCardIndexAct indexAct) {  
    bindCardIndexInjector.injectMembers(indexAct);
  }

  @Override 
  public void injectCaptchaInput(PFBindCardCaptchaInputView cardCaptchaInputView) {  
    // The captcha view is accepted, but the noOp injector sets nothing on it.
    MembersInjectors.<PFBindCardCaptchaInputView>noOp().injectMembers(cardCaptchaInputView);
  }

  @Override 
  public void injectAuthResult(PFAuthResultAct resultAct) {  
    authResultInjector.injectMembers(resultAct);
  }

  /**
   * Collects the inputs for the component. The setters reject null at once, so a base component
   * that was never set is caught only by build.
   */
  public static final class Builder {
    private BindCardModule cardModule;
    private BaseComponent baseComponent;
  
    private Builder() {  
      // Never executed; only keeps a reference to BreakPreverified
      if (Boolean.FALSE) {
        try {
          Class<BreakPreverified> preverifyClass = BreakPreverified.class;
        } catch (Throwable ignored) {}
      }
    }
  
    public BindCardComponent build() {  
      // An unset module defaults to a new BindCardModule, which needs no arguments.
      if (cardModule == null) {  
        this.cardModule = new BindCardModule();
      }
      // BaseComponent has no default because every base-backed provider reads from it, so build
      // fails with IllegalStateException instead.
      if (baseComponent == null) {  
        throw new IllegalStateException("baseComponent must be set");
      }
      // Passes the builder itself; the providers copy cardModule and baseComponent from it while
      // initialize runs.
      return new DaggerBindCardComponent(this);
    }
  
    public Builder setCardModule(BindCardModule cardModule) {  
      if (cardModule == null) {  
        throw new NullPointerException("cardModule");
      }
      this.cardModule = cardModule;
      return this;
    }
  
    public Builder setBaseComponent(BaseComponent baseComponent) {  
      if (baseComponent == null) {  
        throw new NullPointerException("baseComponent");
      }
      this.baseComponent = baseComponent;
      return this;
    }
  }
}
