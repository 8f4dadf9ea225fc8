/*
 * Creates TransactionModel objects from an ApiService and a PwdService, both taken from providers
 * when get() runs and passed to PurseModule.provideTransactionModel, which builds a new model each
 * call. The pwdProvider here yields a PwdService, unlike the field of the same name in
 * MobileServiceFactory, which yields a PurseUserInfoRepo.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.purse.balance.details.model.TransactionModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfcommon.api.ApiService;

public final class TransactionModelFactory implements Factory<TransactionModel> {
    private final PurseModule module;
    private final Provider<ApiService> apiProvider;
    private final Provider<PwdService> pwdProvider;

    public TransactionModelFactory(PurseModule module, Provider<ApiService> apiProvider, Provider<PwdService> pwdProvider) {  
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
        assert pwdProvider != null;
        this.pwdProvider = pwdProvider;
    }

    @Override 
    public TransactionModel get() {  
        // The null check after the module call keeps get() from returning null; the module method
        // shown always constructs a new object, so the throw is reached only if that method is
        // overridden.
        TransactionModel provided = module.provideTransactionModel(apiProvider.get(), pwdProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<TransactionModel> create(PurseModule module, Provider<ApiService> apiProvider, Provider<PwdService> pwdProvider) {  
        return new TransactionModelFactory(module, apiProvider, pwdProvider);
    }
}
