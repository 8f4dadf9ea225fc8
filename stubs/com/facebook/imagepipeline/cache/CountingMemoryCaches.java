package com.facebook.imagepipeline.cache;

/**
 * Stand-in for a member of the customized Fresco build that the app's caches call and the served
 * Fresco 0.9.0 keeps to its package: the most bytes that a counting memory cache may hold.
 */
public final class CountingMemoryCaches {

    private CountingMemoryCaches() {
    }

    public static int maxSize(CountingMemoryCache<?, ?> cache) {
        synchronized (cache) {
            return cache.mMemoryCacheParams.maxCacheSize;
        }
    }
}
