/*
 * Describes how to build the bind-card and real-name objects from ApiService, CommonConfig,
 * EventTracker and CashierService. The factory classes in this package call these methods. The
 * component wraps the two @CardScope bindings so each is built once per component, while
 * presenters are built anew on each request.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbindcard.auth.RealNameService;
import com.brivazo.mgjpfbindcard.bindcard.BindCardApi;
import com.brivazo.mgjpfbindcard.bindcard.BindCardStepPresenter;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CreditCardBindPresenter;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.Module;
import dagger.Provides;

@Module
public class BindCardModule {

    public BindCardModule() {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Scoped, so there is one BindCardApi per component, shared by both kinds of presenter.
     */
    @Provides
    @CardScope
    public BindCardApi provideCardManager(ApiService apiService, CommonConfig config) {
        return new BindCardApi(apiService, config);
    }

    /**
     * Unscoped, so each injection gets its own presenter, though all of them share the scoped
     * BindCardApi.
     */
    @Provides
    public CreditCardBindPresenter provideCreditCardPresenter(BindCardApi bindCardApi,
                                                              EventTracker eventTracker,
                                                              CashierService cashierListener) {
        return new CreditCardBindPresenter(bindCardApi, eventTracker, cashierListener);
    }

    @Provides
    public BindCardStepPresenter provideBindCardPresenter(BindCardApi bindCardApi,
                                                          EventTracker eventTracker,
                                                          CashierService cashierListener) {
        return new BindCardStepPresenter(bindCardApi, eventTracker, cashierListener);
    }

    /**
     * Scoped like provideCardManager, so the screens injected from one component share one
     * RealNameService.
     */
    @Provides
    @CardScope
    public RealNameService provideAuthManager(ApiService apiService) {
        return new RealNameService(apiService);
    }
}
