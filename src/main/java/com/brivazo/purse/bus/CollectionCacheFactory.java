/*
 * Provides UriLauncher objects by calling PurseModule.provideUriLauncher, which takes no arguments
 * and returns a new UriLauncher. The factory depends only on the module, so get() has no other
 * provider to resolve first.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;

import dagger.internal.Factory;

import com.brivazo.mgjpfcommon.router.UriLauncher;

public final class CollectionCacheFactory implements Factory<UriLauncher> {
    private final PurseModule module;

    public CollectionCacheFactory(PurseModule module) {  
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
    public UriLauncher get() {  
        // Nothing is cached here; any sharing of one UriLauncher has to come from outside this
        // factory.
        UriLauncher provided = module.provideUriLauncher();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<UriLauncher> create(PurseModule module) {  
        return new CollectionCacheFactory(module);
    }
}
