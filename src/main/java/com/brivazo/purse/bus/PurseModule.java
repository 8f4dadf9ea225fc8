/*
 * Declares how the purse objects are built for Dagger: each @Provides method takes its
 * dependencies as parameters and returns a newly constructed object, and most of them wrap the
 * ApiService they receive. The factories in this package call these methods from their get()
 * methods, passing values taken from their providers. Every method except provideBaifumeiPresenter
 * carries @PurseScope, so Dagger treats those results as scoped while the presenter is unscoped.
 * The module has no fields, so its methods share no state.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.purse.balance.details.model.TransactionModel;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.brivazo.purse.PurseIndexApi;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.balance.AutoFundApi;
import com.brivazo.purse.balance.BalanceApi;
import com.brivazo.purse.balance.recharge.RechargeRepository;
import com.brivazo.purse.bankcard.BankcardService;
import com.brivazo.purse.baifumei.BaifumeiApi;
import com.brivazo.purse.baifumei.BaifumeiPresenter;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;
import com.brivazo.purse.income.IncomeService;
import com.brivazo.purse.mobile.MobileChangeRepository;

import dagger.Provides;

/**
 * {@link dagger.Module} for all purse dependencies.
 */
@dagger.Module
public class PurseModule {

    /**
     * The constructor takes no arguments and stores nothing.
     */
    public PurseModule() {
        // Never executed; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    @PurseScope
    @Provides
    public PurseApi providePurseApi(ApiService apiService) {
        return new PurseApi(apiService);
    }

    @PurseScope
    @Provides
    public com.brivazo.purse.balance.details.model.RefundModel provideRefundModel(ApiService apiService) {
        return new com.brivazo.purse.balance.details.model.RefundModel(apiService);
    }

    /**
     * This provider takes no parameters and reaches the collection pipe through its static
     * getInstance() rather than through injection.
     */
    @PurseScope
    @Provides
    public BaifumeiTradePresenter provideBaifumeiTradePresenter() {
        return new BaifumeiTradePresenter(new EventTracker(BufferedCollectionPipe.getInstance()));
    }

    @PurseScope
    @Provides
    public BalanceApi provideBalanceApi(ApiService apiService) {
        return new BalanceApi(apiService);
    }

    @PurseScope
    @Provides
    public AutoFundApi provideAutoFundApi(ApiService apiService) {
        return new AutoFundApi(apiService);
    }

    @PurseScope
    @Provides
    public PurseUserInfoRepo providePurseUserInfoRepo(ApiService apiService) {
        return new PurseUserInfoRepo(apiService);
    }

    /**
     * Needs CashierRequests in addition to ApiService; RechargeServiceFactory resolves the two
     * from separate providers.
     */
    @PurseScope
    @Provides
    public RechargeRepository provideRechargeRepository(ApiService apiService, CashierRequests cashierRequests) {
        return new RechargeRepository(apiService, cashierRequests);
    }

    @PurseScope
    @Provides
    public BaifumeiApi provideBaifumeiApi(ApiService apiService) {
        return new BaifumeiApi(apiService);
    }

    @Provides
    public BaifumeiPresenter provideBaifumeiPresenter(BaifumeiApi baifumeiApi) {
        return new BaifumeiPresenter(baifumeiApi);
    }

    @PurseScope
    @Provides
    public UriLauncher provideUriLauncher() {
        return new UriLauncher();
    }

    @PurseScope
    @Provides
    public BankcardService provideBankcardService(ApiService apiService) {
        return new BankcardService(apiService);
    }

    /**
     * Takes the PurseUserInfoRepo that providePurseUserInfoRepo also builds, so this repository
     * depends on a second object from this module.
     */
    @PurseScope
    @Provides
    public MobileChangeRepository provideMobileChangeRepository(ApiService apiService, PurseUserInfoRepo userInfoRepo) {
        return new MobileChangeRepository(apiService, userInfoRepo);
    }

    /**
     * PwdService has no provider method in this module and must come from elsewhere in the graph.
     */
    @PurseScope
    @Provides
    public TransactionModel provideTransactionModel(ApiService apiService, PwdService pwdService) {
        return new TransactionModel(apiService, pwdService);
    }

    @PurseScope
    @Provides
    public PurseIndexApi providePurseIndexApi(ApiService apiService) {
        return new PurseIndexApi(apiService);
    }

    @PurseScope
    @Provides
    public IncomeService provideIncomeService(ApiService apiService) {
        return new IncomeService(apiService);
    }
}
