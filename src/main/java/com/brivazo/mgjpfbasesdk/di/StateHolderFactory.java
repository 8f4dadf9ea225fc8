/*
 * Keeps the module and a CryptoUtils provider; each get fetches a CryptoUtils, and the module
 * wraps it in a new Encryptor.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.ixronex.utils.CryptoUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds Encryptor through BaseModule.provideStateHolder. */
public final class StateHolderFactory implements Factory<Encryptor> {
    private final BaseModule module;
    private final Provider<CryptoUtils> timeUtilsProvider;

    public StateHolderFactory(BaseModule module, Provider<CryptoUtils> timeUtilsProvider) {
        this.module = module;
        this.timeUtilsProvider = timeUtilsProvider;
    }

    @Override
    public Encryptor get() {
        // timeUtilsProvider yields the CryptoUtils from BaseModule.provideTimeUtils, that is
        // CryptoUtils.getInstance; only the Encryptor is new on each call.
        return module.provideStateHolder(timeUtilsProvider.get());
    }

    public static Factory<Encryptor> create(BaseModule module, Provider<CryptoUtils> timeUtilsProvider) {
        return new StateHolderFactory(module, timeUtilsProvider);
    }
}
