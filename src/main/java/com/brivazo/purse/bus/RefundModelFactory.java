/*
 * Provides RefundModel objects by handing an ApiService from the provider to
 * PurseModule.provideRefundModel, which wraps it in a new RefundModel. The module and provider are
 * set once in the constructor and read on every get().
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.purse.balance.details.model.RefundModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfcommon.api.ApiService;

public final class RefundModelFactory implements Factory<RefundModel> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;

    public RefundModelFactory(PurseModule module, Provider<ApiService> apiProvider) {  
        // Never executed; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override 
    public RefundModel get() {  
        // The provider is consulted on each call rather than once at construction, so the
        // ApiService is bound only when the model is built.
        RefundModel provided = module.provideRefundModel(apiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<RefundModel> create(PurseModule module, Provider<ApiService> apiProvider) {  
        return new RefundModelFactory(module, apiProvider);
    }
}
