/*
 * Wraps a Fresco counting memory cache of encoded image bytes (PooledByteBuffer) under string
 * keys, with reference-counted store, lookup, removal and size queries. The cache keeps its own
 * reference to each stored value, and every handle it returns must be closed by the caller.
 */
package com.daltarix;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.CountingMemoryCaches;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

public class EncodedMemoryCache {

    CountingMemoryCache cache;

    public EncodedMemoryCache(ImagePipelineFactory factory) {
        cache = factory.getEncodedCountingMemoryCache();
    }


    public EncodedMemoryCache(CountingMemoryCache cache) {
        this.cache = cache;
    }


    /**
     * Returns a new reference that the caller must close, or null when nothing is cached under the
     * key.
     */
    public CloseableReference<PooledByteBuffer> getEncoded(String key) {
        return cache.get(key);
    }

    public Object get(String key) {
        return getEncoded(key);
    }

    public void set(String key, Object content) {
        // Content that is not a CloseableReference is ignored.
        if(content instanceof CloseableReference) {
            CloseableReference<PooledByteBuffer> ref =(CloseableReference<PooledByteBuffer>) content;
            CloseableReference<PooledByteBuffer> pooledBitmapRef = null;
            try {

                // The returned reference to the cached copy is closed immediately because the
                // cache holds its own. The caller still owns and must close ref.
                pooledBitmapRef = cache.cache(key, ref);
            } finally {
                CloseableReference.closeSafely(pooledBitmapRef);
            }

        }

    }

    public int size() {
        return cache.getSizeInBytes();
    }

    public int maxSize() {
        return CountingMemoryCaches.maxSize(cache);
    }

    public void clear() {

        cache.clear();
    }

    public void clearKeyUri(String key) {
        // reuse yields the entry for this key, or null. Closing it at once releases the entry
        // rather than leaving it held.
        CloseableReference.closeSafely(cache.reuse(key));
    }

    public int getCount() {
        return cache.getCount();
    }

}
