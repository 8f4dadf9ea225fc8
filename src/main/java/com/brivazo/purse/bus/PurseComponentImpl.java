/*
 * Implements PurseComponent by wiring providers and members injectors once, in initialize, from a
 * Builder that supplies a PurseModule and a BaseComponent. Objects owned by the base component are
 * reached through small Factory adapters that call it on every get and reject null. Objects made
 * by the module are mostly wrapped in DoubleCheck, so each is created once and then shared by
 * every injector holding that provider. Each inject method delegates to its stored injector, and
 * the accessors call get on their provider. Build it with builder().setBaseComponent(...).build();
 * PurseComponentHolder does this for the process.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivity;
import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivityMembersInjector;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.di.BaseComponent;
import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.purse.PurseBaseActivity;
import com.brivazo.purse.PurseIndexAct;
import com.brivazo.purse.PurseIndexApi;
import com.brivazo.purse.PurseIndexAct_MembersInjector;
import com.brivazo.purse.PurseIndexGridContainer;
import com.brivazo.purse.PurseIndexGridContainer_MembersInjector;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.baifumei.BaifumeiApi;
import com.brivazo.purse.baifumei.BaifumeiIndexAct;
import com.brivazo.purse.baifumei.BaifumeiIndexActInjector;
import com.brivazo.purse.baifumei.BaifumeiMergeBillListAct;
import com.brivazo.purse.baifumei.BaifumeiMergeBillListAct_MembersInjector;
import com.brivazo.purse.baifumei.BaifumeiMoreAct;
import com.brivazo.purse.baifumei.BaifumeiMoreAct_MembersInjector;
import com.brivazo.purse.baifumei.BaifumeiPresenter;
import com.brivazo.purse.balance.AutoFundApi;
import com.brivazo.purse.balance.BalanceApi;
import com.brivazo.purse.balance.BalanceFragment;
import com.brivazo.purse.balance.BalanceFragmentMembersInjector;
import com.brivazo.purse.balance.details.detail.RefundDetailAct;
import com.brivazo.purse.balance.details.detail.RefundDetailAct_MembersInjector;
import com.brivazo.purse.balance.details.model.RefundModel;
import com.brivazo.purse.balance.details.model.TransactionModel;
import com.brivazo.purse.balance.details.view.FundListView;
import com.brivazo.purse.balance.details.view.FundListViewMembersInjector;
import com.brivazo.purse.balance.recharge.RechargeCaptchaAct;
import com.brivazo.purse.balance.recharge.RechargeCaptchaAct_MembersInjector;
import com.brivazo.purse.balance.recharge.RechargeIndexAct;
import com.brivazo.purse.balance.recharge.RechargeIndexAct_MembersInjector;
import com.brivazo.purse.balance.recharge.RechargeRepository;
import com.brivazo.purse.balance.withdraw.WithdrawIndexAct;
import com.brivazo.purse.balance.withdraw.WithdrawIndexAct_MembersInjector;
import com.brivazo.purse.bankcard.BankcardDetailAct;
import com.brivazo.purse.bankcard.BankcardDetailAct_MembersInjector;
import com.brivazo.purse.bankcard.BankcardIndexAct;
import com.brivazo.purse.bankcard.BankcardIndexAct_MembersInjector;
import com.brivazo.purse.bankcard.BankcardService;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;
import com.brivazo.purse.income.IncomeService;
import com.brivazo.purse.income.PropertyIncomeAct;
import com.brivazo.purse.income.PropertyIncomeAct_MembersInjector;
import com.brivazo.purse.mobile.MobileChangeIndexAct;
import com.brivazo.purse.mobile.MobileChangeIndexAct_MembersInjector;
import com.brivazo.purse.mobile.MobileChangeNewNumAct;
import com.brivazo.purse.mobile.MobileChangeNewNumAct_MembersInjector;
import com.brivazo.purse.mobile.MobileChangeNumAct;
import com.brivazo.purse.mobile.MobileChangeNumAct_MembersInjector;
import com.brivazo.purse.mobile.MobileChangeRepository;
import com.brivazo.purse.settings.PurseSettingsIndexAct;
import com.brivazo.purse.settings.PurseSettingsIndexActMembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class PurseComponentImpl implements PurseComponent {
    /**
     * Injector for SmsVerifyActivity's own fields; it serves only as the parent step of
     * rechargeCaptchaInjector.
     */
    private MembersInjector<SmsVerifyActivity> cashierActivityInjector;
    /**
     * The base component's ApiService. Every module factory that needs network access takes this
     * provider, and purseApi() returns its value.
     */
    private Provider<ApiService> purseApiProvider2;
    private MembersInjector<RefundDetailAct> refundDetailInjector;
    private Provider<RefundModel> refundModelProvider;
    private Provider<BankcardService> bankcardProvider;
    /**
     * This provider yields a BaifumeiTradePresenter from CollectServiceFactory. It is shared by
     * the bank card index, settings, grid container and Baifumei index injectors.
     */
    private Provider<BaifumeiTradePresenter> paymentServiceProvider;
    private Provider<PwdService> pwdHelperProvider;
    private MembersInjector<BankcardIndexAct> bankcardIndexInjector;
    private Provider<PurseIndexApi> purseProvider;
    private MembersInjector<PurseIndexAct> purseIndexInjector;
    /**
     * Yields PurseApi objects from AssetServiceFactory; it is separate from purseApiProvider2,
     * which yields the raw ApiService.
     */
    private Provider<PurseApi> purseApiProvider;
    private MembersInjector<PurseSettingsIndexAct> settingsInjector;
    private Provider<BalanceApi> balanceProvider;
    /**
     * Yields AutoFundApi from BalanceDetailServiceFactory; BalanceFragment receives it alongside
     * BalanceApi.
     */
    private Provider<AutoFundApi> withdrawProvider;
    private MembersInjector<BalanceFragment> balanceInjector;
    private Provider<TransactionModel> transactionProvider;
    /**
     * Bridged from the base component, so FundListView shares whatever Bus the base component
     * hands out.
     */
    private Provider<Bus> busProvider;
    private MembersInjector<FundListView> fundListInjector;
    private MembersInjector<PurseIndexGridContainer> gridContainerInjector;
    private MembersInjector<WithdrawIndexAct> withdrawInjector;
    private Provider<PFMwpApi> mwpApiProvider;
    /**
     * Cached per component. Both payPwdManager() and the mobile-change repository draw from it, so
     * they see the same PurseUserInfoRepo.
     */
    private Provider<PurseUserInfoRepo> payPwdManagerProvider;
    private Provider<RechargeRepository> rechargeProvider;
    private MembersInjector<RechargeIndexAct> rechargeIndexInjector;
    private MembersInjector<RechargeCaptchaAct> rechargeCaptchaInjector;
    private Provider<BaifumeiApi> baifumeiProvider;
    /**
     * Yields BaifumeiPresenter. Unlike most module bindings here it is not wrapped in DoubleCheck,
     * so any reuse of instances depends on BaifumeiServiceFactory.
     */
    private Provider<BaifumeiPresenter> baifumeiApiProvider;
    private MembersInjector<BaifumeiIndexAct> baifumeiIndexInjector;
    /**
     * Yields a UriLauncher from CollectionCacheFactory, cached per component, for BaifumeiMoreAct.
     */
    private Provider<UriLauncher> trackerProvider;
    private MembersInjector<BaifumeiMoreAct> baifumeiMoreInjector;
    private MembersInjector<BankcardDetailAct> bankcardDetailInjector;
    private Provider<MobileChangeRepository> mobileProvider;
    private MembersInjector<MobileChangeNewNumAct> mobileNewNumInjector;
    private MembersInjector<MobileChangeNumAct> mobileNumInjector;
    private MembersInjector<MobileChangeIndexAct> mobileIndexInjector;
    private MembersInjector<BaifumeiMergeBillListAct> mergeBillListInjector;
    private Provider<IncomeService> incomeProvider;
    private MembersInjector<PropertyIncomeAct> propertyIncomeInjector;
    /**
     * Bridged from the base component. The recharge repository, the recharge index screen and the
     * SMS-verify step all use this one provider.
     */
    private Provider<CashierRequests> cashierDeskProvider;

    /**
     * Only Builder.build calls this, after it has filled in purseModule and checked baseComponent.
     * The assert is evaluated only when the JVM runs with assertions enabled.
     */
    private PurseComponentImpl(Builder builder) {
        // never runs; references BreakPreverified for the hot patch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Wires the graph in dependency order. Each create call captures the current value of the
     * provider fields it receives, so a provider must be assigned before any factory or injector
     * that takes it; moving a line above its inputs would hand that consumer null. The raw
     * MembersInjector casts on the no-op injector are what the unchecked suppression covers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Adapter to the base component's ApiService. It calls getApi on every get rather than
        // caching, and it throws NullPointerException if the base returns null. A missing binding
        // therefore fails where it is first used instead of being injected as null.
        this.purseApiProvider2 = new Factory<ApiService>() {
            // Read from the builder when this adapter is created, so changing the builder
            // afterwards does not affect it.
            private final BaseComponent baseComponent = builder.baseComponent;

            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverify = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public ApiService get() {
                ApiService provided = baseComponent.getApi();
                if (provided == null) {
                    throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        // DoubleCheck keeps the first RefundModel it creates, so every later RefundDetailAct
        // injected by this component reuses that same object.
        this.refundModelProvider = DoubleCheck.provider(
                RefundModelFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        // The no-op first argument means no superclass fields are injected before
        // RefundDetailAct's own.
        this.refundDetailInjector =
                RefundDetailAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), refundModelProvider);
        this.paymentServiceProvider = DoubleCheck.provider(
                CollectServiceFactory.create(
                        builder.purseModule));
        this.bankcardProvider = DoubleCheck.provider(
                BankcardServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        // Same null-rejecting adapter, here for the base component's PwdService. The bank card
        // screens and TransactionModel share it.
        this.pwdHelperProvider = new Factory<PwdService>() {
            private final BaseComponent baseComponent = builder.baseComponent;

            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverify = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public PwdService get() {
                PwdService provided = baseComponent.getPassword();
                if (provided == null) {
                    throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        // BankcardIndexAct gets the shared trade presenter, the bank card service and the password
        // service. The first two are cached; the last is fetched from the base component on each
        // injection.
        this.bankcardIndexInjector =
                BankcardIndexAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        paymentServiceProvider,
                        bankcardProvider,
                        pwdHelperProvider);
        // Yields PurseIndexApi from AccountServiceFactory, one per component, for the purse index
        // screen.
        this.purseProvider = DoubleCheck.provider(
                AccountServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        this.purseIndexInjector =
                PurseIndexAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        purseProvider);
        this.purseApiProvider = DoubleCheck.provider(
                AssetServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        this.settingsInjector =
                PurseSettingsIndexActMembersInjector
                        .create(
                                (MembersInjector) MembersInjectors.noOp(),
                                purseApiProvider,
                                paymentServiceProvider);
        // BalanceApi and AutoFundApi wrap the same ApiService provider but are cached separately.
        this.balanceProvider = DoubleCheck.provider(
                BalanceServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        this.withdrawProvider = DoubleCheck.provider(
                BalanceDetailServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        this.balanceInjector =
                BalanceFragmentMembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        balanceProvider,
                        withdrawProvider);
        // TransactionModel depends on both the ApiService and the PwdService; the withdraw and
        // fund list injectors share its one cached instance.
        this.transactionProvider = DoubleCheck.provider(
                TransactionModelFactory.create(
                        builder.purseModule,
                        purseApiProvider2,
                        pwdHelperProvider));
        // Bus adapter with the same null check. It is not cached here, so each get asks the base
        // component again.
        this.busProvider = new Factory<Bus>() {
            private final BaseComponent baseComponent = builder.baseComponent;

            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverify = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public Bus get() {
                Bus provided = baseComponent.getBus();
                if (provided == null) {
                    throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.fundListInjector =
                FundListViewMembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        transactionProvider,
                        busProvider);
        this.gridContainerInjector =
                PurseIndexGridContainer_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        paymentServiceProvider);
        this.withdrawInjector =
                WithdrawIndexAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        transactionProvider);
        // Adapter for PFMwpApi; only mwpApi() uses it, and no injector here takes it.
        this.mwpApiProvider = new Factory<PFMwpApi>() {
            private final BaseComponent baseComponent = builder.baseComponent;

            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverify = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public PFMwpApi get() {
                PFMwpApi provided = baseComponent.getMwpApi();
                if (provided == null) {
                    throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        // PwdServiceFactory returns a PurseUserInfoRepo, not a PwdService. It is cached and also
        // passed to the mobile repository below, so it must be assigned before mobileProvider.
        this.payPwdManagerProvider = DoubleCheck.provider(
                PwdServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        // Must come before rechargeProvider and both recharge injectors, which capture it.
        this.cashierDeskProvider = new Factory<CashierRequests>() {
            private final BaseComponent baseComponent = builder.baseComponent;

            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverify = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public CashierRequests get() {
                CashierRequests provided = baseComponent.getCashierDesk();
                if (provided == null) {
                    throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        // RechargeRepository takes the CashierRequests provider as well as the ApiService.
        this.rechargeProvider = DoubleCheck.provider(
                RechargeServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2,
                        cashierDeskProvider));
        this.rechargeIndexInjector =
                RechargeIndexAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        cashierDeskProvider,
                        rechargeProvider);
        // Builds the SmsVerifyActivity field injector so it can be chained as the parent step of
        // the recharge captcha injector.
        this.cashierActivityInjector =
                SmsVerifyActivityMembersInjector
                        .create(
                                (MembersInjector) MembersInjectors.noOp(),
                                cashierDeskProvider);
        // This is the only injector here whose first argument is not the no-op. Injecting
        // RechargeCaptchaAct first runs the SmsVerifyActivity step, which supplies
        // CashierRequests, and then sets the recharge repository.
        this.rechargeCaptchaInjector =
                RechargeCaptchaAct_MembersInjector.create(
                        cashierActivityInjector,
                        rechargeProvider);
        // One cached BaifumeiApi serves the presenter provider and the more-screen and
        // merge-bill-list injectors.
        this.baifumeiProvider = DoubleCheck.provider(
                BaifumeiApiFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        this.baifumeiApiProvider = BaifumeiServiceFactory.create(
                builder.purseModule,
                baifumeiProvider);
        this.baifumeiIndexInjector =
                BaifumeiIndexActInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        baifumeiApiProvider,
                        paymentServiceProvider);
        this.trackerProvider = DoubleCheck.provider(
                CollectionCacheFactory.create(
                        builder.purseModule));
        this.baifumeiMoreInjector =
                BaifumeiMoreAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        baifumeiProvider,
                        trackerProvider);
        this.bankcardDetailInjector =
                BankcardDetailAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        bankcardProvider,
                        pwdHelperProvider);
        // The three mobile-change screens share one cached MobileChangeRepository, built from the
        // ApiService and the PurseUserInfoRepo provider.
        this.mobileProvider = DoubleCheck.provider(
                MobileServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2,
                        payPwdManagerProvider));
        this.mobileNewNumInjector =
                MobileChangeNewNumAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        mobileProvider);
        this.mobileNumInjector =
                MobileChangeNumAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        mobileProvider);
        this.mobileIndexInjector =
                MobileChangeIndexAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        mobileProvider);
        this.mergeBillListInjector =
                BaifumeiMergeBillListAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        baifumeiProvider);
        // The last binding; PropertyIncomeAct is its only consumer.
        this.incomeProvider = DoubleCheck.provider(
                IncomeServiceFactory.create(
                        builder.purseModule,
                        purseApiProvider2));
        this.propertyIncomeInjector =
                PropertyIncomeAct_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(),
                        incomeProvider);
    }

    /**
     * The inject methods forward to the injectors built in initialize. They fill the fields of an
     * existing object and never create the object themselves.
     */
    @Override
    public void injectRefundDetail(RefundDetailAct instance) {
        refundDetailInjector.injectMembers(instance);
    }

    @Override
    public void injectBankcardIndex(BankcardIndexAct instance) {
        bankcardIndexInjector.injectMembers(instance);
    }

    @Override
    public void injectPurseIndex(PurseIndexAct instance) {
        purseIndexInjector.injectMembers(instance);
    }

    /**
     * PurseBaseActivity has nothing to inject, so the shared no-op injector is called directly.
     */
    @Override
    public void injectPurseActivity(PurseBaseActivity instance) {
        MembersInjectors.noOp().injectMembers(instance);
    }

    @Override
    public void injectSettings(PurseSettingsIndexAct instance) {
        settingsInjector.injectMembers(instance);
    }

    @Override
    public void injectBalance(BalanceFragment instance) {
        balanceInjector.injectMembers(instance);
    }

    @Override
    public void injectFundList(FundListView instance) {
        fundListInjector.injectMembers(instance);
    }

    @Override
    public void injectGridContainer(PurseIndexGridContainer instance) {
        gridContainerInjector.injectMembers(instance);
    }

    @Override
    public void injectWithdraw(WithdrawIndexAct instance) {
        withdrawInjector.injectMembers(instance);
    }

    /**
     * Goes through the adapter, so each call repeats the null check and returns whatever the base
     * component supplies at that moment.
     */
    @Override
    public ApiService purseApi() {
        return purseApiProvider2.get();
    }

    @Override
    public PFMwpApi mwpApi() {
        return mwpApiProvider.get();
    }

    /**
     * Unlike the two accessors above, this one returns the DoubleCheck-cached object, so repeated
     * calls give the same PurseUserInfoRepo.
     */
    @Override
    public PurseUserInfoRepo payPwdManager() {
        return payPwdManagerProvider.get();
    }

    @Override
    public void injectRechargeIndex(RechargeIndexAct instance) {
        rechargeIndexInjector.injectMembers(instance);
    }

    @Override
    public void injectRechargeCaptcha(RechargeCaptchaAct instance) {
        rechargeCaptchaInjector.injectMembers(instance);
    }

    @Override
    public void injectBaifumeiIndex(BaifumeiIndexAct instance) {
        baifumeiIndexInjector.injectMembers(instance);
    }

    @Override
    public void injectBaifumeiMore(BaifumeiMoreAct instance) {
        baifumeiMoreInjector.injectMembers(instance);
    }

    @Override
    public void injectBankcardDetail(BankcardDetailAct instance) {
        bankcardDetailInjector.injectMembers(instance);
    }

    @Override
    public void injectMobileNewNum(MobileChangeNewNumAct instance) {
        mobileNewNumInjector.injectMembers(instance);
    }

    @Override
    public void injectMobileNum(MobileChangeNumAct instance) {
        mobileNumInjector.injectMembers(instance);
    }

    @Override
    public void injectMobileIndex(MobileChangeIndexAct instance) {
        mobileIndexInjector.injectMembers(instance);
    }

    @Override
    public void injectMergeBillList(BaifumeiMergeBillListAct instance) {
        mergeBillListInjector.injectMembers(instance);
    }

    @Override
    public void injectPropertyIncome(PropertyIncomeAct instance) {
        propertyIncomeInjector.injectMembers(instance);
    }

    /**
     * Collects the two inputs for PurseComponentImpl. The base component is required; the module
     * is optional and defaults to a new PurseModule in build.
     */
    public static final class Builder {
        private PurseModule purseModule;
        private BaseComponent baseComponent;

        private Builder() {
            // never runs; references BreakPreverified for the hot patch tooling
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverify = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Fills in the default module before checking the base component, so a Builder with
         * neither set still fails with IllegalStateException. Each build makes an independent
         * component with its own cached instances, and the builder keeps its fields afterwards.
         */
        public PurseComponent build() {
            if (purseModule == null) {
                this.purseModule = new PurseModule();
            }
            if (baseComponent == null) {
                throw new IllegalStateException("baseComponent must be set");
            }
            return new PurseComponentImpl(this);
        }

        /**
         * The setters reject null at once, so only a base component that was never set reaches
         * build's IllegalStateException.
         */
        public Builder setPurseModule(PurseModule purseModule) {
            if (purseModule == null) {
                throw new NullPointerException("purseModule");
            }
            this.purseModule = purseModule;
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
