/*
 * Hands the Dagger graph a CryptoUtils by calling provideTimeUtils on the BaseModule given at
 * construction; each get call asks the module again, so whether instances are shared rests with
 * that method.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.ixronex.utils.CryptoUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds CryptoUtils through BaseModule.provideTimeUtils. */
public final class TimeUtilsFactory implements Factory<CryptoUtils> {
    private final BaseModule module;

    public TimeUtilsFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public CryptoUtils get() {
        return module.provideTimeUtils();
    }

    public static Factory<CryptoUtils> create(BaseModule module) {
        return new TimeUtilsFactory(module);
    }
}
