/*
 * Wires the payment SDK's object graph by hand in the shape of a Dagger component. The builder
 * collects a BaseModule and a required AppComponent, and initialize then builds every provider and
 * members injector once. Objects from BaseModule flow through factories, most wrapped in
 * DoubleCheck so the first get() creates the value and later calls reuse it. Objects from
 * AppComponent are requested again on every get() through anonymous factories that reject null.
 * Getters expose these providers, and inject methods fill the fields of objects created elsewhere;
 * because providers are chained, initialize must assign each one before a later factory captures
 * it.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.ixronex.utils.CryptoUtils;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivity;
import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivityMembersInjector;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.nativeerror.model.InputVerifyErrorDisplayer;
import com.brivazo.mgjpfbasesdk.pwd.FindPwdActInjector;
import com.brivazo.mgjpfbasesdk.pwd.ModifyPwdActInjector;
import com.brivazo.mgjpfbasesdk.pwd.PFFindPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFModifyPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfbasesdk.pwd.PwdFragmentInjector;
import com.brivazo.mgjpfbasesdk.pwd.PwdInputBaseAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdInputBaseActInjector;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.pwd.SetPwdActInjector;
import com.brivazo.mgjpfbasesdk.realname.RealNameService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.di.AppComponent;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;
import com.brivazo.mgjpfcommon.nativeerror.report.InputVerifyErrorReporter;
import com.brivazo.mgjpfcommon.util.ErrorListener;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class BaseComponentImpl implements BaseComponent {
    /**
     * Each provider and injector below is assigned exactly once, inside initialize, which the
     * constructor runs before the instance is handed out.
     */
    private Provider<Bus> busProvider;
    /**
     * Despite its name, this supplies the EventTracker returned by AppComponent.pipeline().
     */
    private Provider<EventTracker> settingsProvider;
    private Provider<ApiService> apiProvider;
    private Provider<CommonConfig> commonConfigProvider;
    private MembersInjector<PFSetPwdAct> setPwdInjector;
    private Provider<PurseUserInfoRepo> pwdHelperProvider;
    private MembersInjector<PFFindPwdAct> findPwdInjector;
    private MembersInjector<SmsVerifyActivity> activityInjector;
    /**
     * Holds the CryptoUtils built by TimeUtilsFactory, which stateHolderProvider consumes.
     */
    private Provider<CryptoUtils> timeUtilsProvider;
    private Provider<Encryptor> stateHolderProvider;
    /**
     * Supplies the CashierService that getCommonConfig returns; the password and cashier-desk
     * providers both depend on it.
     */
    private Provider<CashierService> appConfigProvider;
    private Provider<PFMwpApi> mwpApiProvider;
    private Provider<PwdService> passwordProvider;
    private Provider<RealNameService> paymentProvider;
    private Provider<CashierRequests> cashierDeskProvider;
    private Provider<VerificationErrorModel> verificationErrorProvider;
    private Provider<InputVerifyErrorReporter> nativeErrorProvider;
    private Provider<ErrorListener> errorDisplayProvider;
    private Provider<InputVerifyErrorDisplayer> inputVerifyErrorDisplayerProvider;
    private MembersInjector<PwdPayInfoFactory> pwdFragmentInjector;
    private MembersInjector<PwdInputBaseAct> pwdSetInjector;
    private MembersInjector<PFModifyPwdAct> modifyPwdInjector;

    /**
     * Private, so only ComponentBuilder.build creates instances, after it has checked
     * commonComponent and filled in a default BaseModule.
     */
    private BaseComponentImpl(ComponentBuilder builder) {
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> verifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        // The assert is evaluated only when the JVM runs with assertions enabled; build always
        // passes itself, so it is never null there.
        assert builder != null;
        initialize(builder);
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ComponentBuilder builder) {
        // Assigned first because stateHolderProvider below captures this reference; DoubleCheck
        // keeps one CryptoUtils per component instance.
        this.timeUtilsProvider = DoubleCheck.provider(
                TimeUtilsFactory.create(builder.baseModule));

        this.stateHolderProvider = DoubleCheck.provider(
                StateHolderFactory.create(
                        builder.baseModule,
                        timeUtilsProvider));

        // Bridges AppComponent into this graph without caching, so each get() asks
        // commonComponent.apiService() again and fails fast on null.
        this.apiProvider = new Factory<ApiService>() {
            {
                // Instance initializer with the same never-taken branch as the constructor;
                // Boolean.FALSE unboxes to false.
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            // Read from the builder when this factory is created, so later changes to the builder
            // do not reach it.
            private final AppComponent commonComponent = builder.commonComponent;

            @Override
            public ApiService get() {
                return fetchApi();
            }

            public ApiService fetchApi() {
                ApiService api = commonComponent.apiService();
                if (api == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return api;
            }
        };

        // Must follow apiProvider and stateHolderProvider, since AppConfigFactory captures both
        // references now and would keep null if they were assigned later.
        this.appConfigProvider = DoubleCheck.provider(
                AppConfigFactory.create(
                        builder.baseModule,
                        apiProvider,
                        stateHolderProvider));

        this.busProvider = new Factory<Bus>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            private final AppComponent commonComponent = builder.commonComponent;

            @Override
            public Bus get() {
                return fetchBus();
            }

            public Bus fetchBus() {
                Bus bus = commonComponent.bus();
                if (bus == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return bus;
            }
        };

        // Depends only on the module, so it just has to be assigned before cashierDeskProvider
        // captures it.
        this.mwpApiProvider = DoubleCheck.provider(
                MwpApiFactory.create(builder.baseModule));

        this.commonConfigProvider = new Factory<CommonConfig>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            private final AppComponent commonComponent = builder.commonComponent;

            @Override
            public CommonConfig get() {
                return fetchCommonConfig();
            }

            public CommonConfig fetchCommonConfig() {
                CommonConfig commonConfig = commonComponent.serviceClient();
                if (commonConfig == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return commonConfig;
            }
        };

        // PasswordFactory builds each PwdService from the ApiService and the memoized
        // CashierService, and DoubleCheck keeps the first one for the component's life.
        this.passwordProvider = DoubleCheck.provider(
                PasswordFactory.create(
                        builder.baseModule,
                        apiProvider,
                        appConfigProvider));

        // Unlike its neighbours this is not wrapped in DoubleCheck, so each get() goes through
        // PaymentFactory again instead of returning a cached RealNameService.
        this.paymentProvider = PaymentFactory.create(
                builder.baseModule,
                apiProvider,
                commonConfigProvider
        );

        // Needs apiProvider, mwpApiProvider and appConfigProvider already set; the resulting
        // CashierRequests is also the one handed to activityInjector.
        this.cashierDeskProvider = DoubleCheck.provider(
                CashierDeskFactory.create(
                        builder.baseModule,
                        apiProvider,
                        mwpApiProvider,
                        appConfigProvider));

        this.settingsProvider = new Factory<EventTracker>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            private final AppComponent commonComponent = builder.commonComponent;

            @Override
            public EventTracker get() {
                return fetchSettings();
            }

            public EventTracker fetchSettings() {
                EventTracker settings = commonComponent.pipeline();
                if (settings == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return settings;
            }
        };

        this.verificationErrorProvider = new Factory<VerificationErrorModel>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            private final AppComponent commonComponent = builder.commonComponent;

            @Override
            public VerificationErrorModel get() {
                return fetchVerificationError();
            }

            public VerificationErrorModel fetchVerificationError() {
                VerificationErrorModel instance = commonComponent.verificationErrorModel();
                if (instance == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return instance;
            }
        };

        this.nativeErrorProvider = new Factory<InputVerifyErrorReporter>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            private final AppComponent commonComponent = builder.commonComponent;

            @Override
            public InputVerifyErrorReporter get() {
                return fetchNativeErrorHandler();
            }

            public InputVerifyErrorReporter fetchNativeErrorHandler() {
                InputVerifyErrorReporter nativeErrorHandler = commonComponent.nativeErrorHandler();
                if (nativeErrorHandler == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return nativeErrorHandler;
            }
        };

        // The ErrorListener comes from commonComponent.localStore(); this must be assigned before
        // inputVerifyErrorDisplayerProvider, which captures it.
        this.errorDisplayProvider = new Factory<ErrorListener>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            private final AppComponent commonComponent = builder.commonComponent;

            @Override
            public ErrorListener get() {
                return fetchErrorListener();
            }

            public ErrorListener fetchErrorListener() {
                ErrorListener instance = commonComponent.localStore();
                if (instance == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return instance;
            }
        };

        // DoubleCheck keeps the first InputVerifyErrorDisplayer, so every later
        // getInputVerifyErrorDisplayer call returns that same object.
        this.inputVerifyErrorDisplayerProvider = DoubleCheck.provider(
                InputVerifyErrorDisplayerFactory.create(builder.baseModule, errorDisplayProvider));

        // The noOp injector means nothing is injected for the supertype; passwordProvider is the
        // only dependency handed over.
        this.pwdFragmentInjector = PwdFragmentInjector.create(
                MembersInjectors.<PwdPayInfoFactory>noOp(),
                passwordProvider);

        // Built before modifyPwdInjector and setPwdInjector because both receive it as their
        // supertype injector.
        this.pwdSetInjector =
                PwdInputBaseActInjector.create(MembersInjectors.<BaseCashierActivity>noOp(),
                                               passwordProvider);

        this.modifyPwdInjector =
                ModifyPwdActInjector.create(pwdSetInjector, passwordProvider);

        this.setPwdInjector =
                SetPwdActInjector.create(pwdSetInjector, passwordProvider);

        // Needs only apiProvider, and must precede findPwdInjector, which captures it.
        this.pwdHelperProvider =
                DoubleCheck.provider(PwdHelperFactory.create(
                        builder.baseModule,
                        apiProvider));

        // Unlike the modify and set injectors, this one gets a noOp supertype injector rather than
        // pwdSetInjector, plus the memoized PurseUserInfoRepo.
        this.findPwdInjector = FindPwdActInjector.create(MembersInjectors.<PFFindPwdAct>noOp(),
                                                         passwordProvider,
                                                         pwdHelperProvider);

        // Gives SmsVerifyActivity the shared CashierRequests, while the BaseCashierActivity
        // supertype gets no-op injection.
        this.activityInjector = SmsVerifyActivityMembersInjector.create(
                MembersInjectors.<BaseCashierActivity>noOp(),
                cashierDeskProvider);
    }

    /**
     * Each getter just calls get() on its provider, so memoized entries return one shared instance
     * while AppComponent-backed ones query commonComponent on every call.
     */
    @Override
    public Encryptor getStateHolder() {
        return stateHolderProvider.get();
    }

    /**
     * Returns the CashierService held in appConfigProvider; the CommonConfig itself comes from
     * getConfig.
     */
    @Override
    public CashierService getCommonConfig() {
        return appConfigProvider.get();
    }

    @Override
    public Bus getBus() {
        return busProvider.get();
    }

    @Override
    public PFMwpApi getMwpApi() {
        return mwpApiProvider.get();
    }

    @Override
    public ApiService getApi() {
        return apiProvider.get();
    }

    @Override
    public CommonConfig getConfig() {
        return commonConfigProvider.get();
    }

    @Override
    public PwdService getPassword() {
        return passwordProvider.get();
    }

    /**
     * Goes through the unmemoized paymentProvider, so repeated calls may yield different
     * RealNameService objects.
     */
    @Override
    public RealNameService getPayment() {
        return paymentProvider.get();
    }

    @Override
    public CashierRequests getCashierDesk() {
        return cashierDeskProvider.get();
    }

    @Override
    public EventTracker getSettings() {
        return settingsProvider.get();
    }

    @Override
    public VerificationErrorModel getVerificationError() {
        return verificationErrorProvider.get();
    }

    @Override
    public InputVerifyErrorReporter getNativeError() {
        return nativeErrorProvider.get();
    }

    @Override
    public InputVerifyErrorDisplayer getInputVerifyErrorDisplayer() {
        return inputVerifyErrorDisplayerProvider.get();
    }

    /**
     * Inject methods fill the fields of an instance created elsewhere and must run before that
     * instance uses its injected members.
     */
    @Override
    public void injectPwdFragment(PwdPayInfoFactory target) {
        pwdFragmentInjector.injectMembers(target);
    }

    @Override
    public void injectPwdSet(PwdInputBaseAct pwdSetBaseAct) {
        pwdSetInjector.injectMembers(pwdSetBaseAct);
    }

    @Override
    public void injectModifyPwd(PFModifyPwdAct modifyPwdAct) {
        modifyPwdInjector.injectMembers(modifyPwdAct);
    }

    @Override
    public void injectSetPwd(PFSetPwdAct setPwdAct) {
        setPwdInjector.injectMembers(setPwdAct);
    }

    @Override
    public void injectFindPwd(PFFindPwdAct findPwdAct) {
        findPwdInjector.injectMembers(findPwdAct);
    }

    @Override
    public void injectActivity(SmsVerifyActivity activity) {
        activityInjector.injectMembers(activity);
    }

    /** Nothing is kept to refresh: the remote-call SDK signs each call with the session it has. */
    @Override
    public void refreshToken() {
    }

    /**
     * Collects the inputs for build(); for example builder().setCommonComponent(app).build() falls
     * back to a new BaseModule.
     */
    public static final class ComponentBuilder {
        private BaseModule baseModule;
        private AppComponent commonComponent;

        private ComponentBuilder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> verifyMarker = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        /**
         * baseModule is optional and defaulted here, but commonComponent has no default, so build
         * throws IllegalStateException when it was never set.
         */
        public BaseComponent build() {
            if (baseModule == null) {
                this.baseModule = new BaseModule();
            }
            if (commonComponent == null) {
                throw new IllegalStateException("commonComponent must be set");
            }
            return new BaseComponentImpl(this);
        }

        /**
         * Null is refused at once with NullPointerException, so build only ever sees a module that
         * was set or its own default.
         */
        public ComponentBuilder setBaseModule(BaseModule baseModule) {
            if (baseModule == null) {
                throw new NullPointerException("baseModule");
            }
            this.baseModule = baseModule;
            return this;
        }

        public ComponentBuilder setCommonComponent(AppComponent commonComponent) {
            if (commonComponent == null) {
                throw new NullPointerException("commonComponent");
            }
            this.commonComponent = commonComponent;
            return this;
        }
    }
}
