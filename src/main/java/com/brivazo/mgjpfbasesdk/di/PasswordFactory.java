/*
 * Supplies PwdService objects by calling BaseModule.providePwdService on each get(), after pulling
 * an ApiService and a CashierService from the providers it was given. It does no caching itself;
 * BaseComponentImpl wraps it in DoubleCheck.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfcommon.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordFactory implements Factory<PwdService> {

    private final BaseModule module;
    private final Provider<ApiService> apiProvider;
    private final Provider<CashierService> cashierServiceProvider;

    @Override
    public PwdService get() {
        return providePassword();
    }

    /**
     * Stores the provider references rather than their values, so nothing is resolved until get();
     * the asserts run only when assertions are enabled.
     */
    public PasswordFactory(
            BaseModule module,
            Provider<ApiService> apiProvider,
            Provider<CashierService> cashierServiceProvider) {
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> verifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert cashierServiceProvider != null;
        this.cashierServiceProvider = cashierServiceProvider;
    }

    public PwdService providePassword() {
        final PwdService pwdService = module.providePwdService(
                apiProvider.get(),
                cashierServiceProvider.get()
        );
        // A null from the module becomes an immediate NullPointerException instead of reaching
        // callers.
        if (pwdService == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return pwdService;
    }

    /**
     * Static entry point that BaseComponentImpl uses to create this factory.
     */
    public static Factory<PwdService> create(
            BaseModule module,
            Provider<ApiService> apiProvider,
            Provider<CashierService> cashierServiceProvider) {
        return new PasswordFactory(module, apiProvider, cashierServiceProvider);
    }
}
