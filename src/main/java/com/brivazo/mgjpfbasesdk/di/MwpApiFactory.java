/*
 * Needs only the module; each get returns what provideMwpApi builds, a new PFMwpApi per call, and
 * create just forwards to the constructor.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.PFMwpApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds PFMwpApi through BaseModule.provideMwpApi. */
public final class MwpApiFactory implements Factory<PFMwpApi> {
    private final BaseModule module;

    public MwpApiFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public PFMwpApi get() {
        return module.provideMwpApi();
    }

    public static Factory<PFMwpApi> create(BaseModule module) {
        return new MwpApiFactory(module);
    }
}
