/*
 * Supplies BaifumeiTradePresenter objects through PurseModule.provideBaifumeiTradePresenter, which
 * takes no injected arguments and builds an EventTracker over the BufferedCollectionPipe instance
 * itself. With nothing to resolve first, the factory holds only the module.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import com.brivazo.purse.presenter.BaifumeiTradePresenter;

public final class CollectServiceFactory implements Factory<BaifumeiTradePresenter> {
    private final PurseModule module;

    public CollectServiceFactory(PurseModule module) {  
        // Never executed; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        assert module != null;
        this.module = module;
    }

    @Override 
    public BaifumeiTradePresenter get() {  
        // Every call reaches the module, so a new presenter and a new EventTracker are created
        // each time.
        BaifumeiTradePresenter provided = module.provideBaifumeiTradePresenter();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<BaifumeiTradePresenter> create(PurseModule module) {  
        return new CollectServiceFactory(module);
    }
}
