/*
 * Creates BaifumeiPresenter objects by taking a BaifumeiApi from its provider and passing it to
 * PurseModule.provideBaifumeiPresenter. That module method is the only one without @PurseScope, so
 * the presenters it yields are unscoped, while the BaifumeiApi each one wraps comes from whatever
 * provider was supplied here.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brivazo.purse.baifumei.BaifumeiApi;
import com.brivazo.purse.baifumei.BaifumeiPresenter;

public final class BaifumeiServiceFactory implements Factory<BaifumeiPresenter> {
    private final PurseModule module;
    private final Provider<BaifumeiApi> baifumeiProvider;

    public BaifumeiServiceFactory(PurseModule module, Provider<BaifumeiApi> baifumeiProvider) {  
        // Never executed; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        assert module != null;
        this.module = module;
        assert baifumeiProvider != null;
        this.baifumeiProvider = baifumeiProvider;
    }

    @Override 
    public BaifumeiPresenter get() {  
        // The BaifumeiApi is fetched before the presenter is built, so a failure in that provider
        // surfaces here before the module method runs.
        BaifumeiPresenter provided = module.provideBaifumeiPresenter(baifumeiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<BaifumeiPresenter> create(PurseModule module, Provider<BaifumeiApi> baifumeiProvider) {  
        return new BaifumeiServiceFactory(module, baifumeiProvider);
    }
}
