/*
 * Wraps a Fresco counting memory cache of decoded images under string keys, with reference-counted
 * store, lookup, removal and size queries. Values move in and out as CloseableReference handles.
 * The cache keeps its own reference to what it stores, and any handle returned to a caller must be
 * closed by that caller.
 */
package com.daltarix;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.CountingMemoryCaches;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;

public class BitmapMemoryCache {

    CountingMemoryCache cache;
    EncodedMemoryCache encodedCache;


    public BitmapMemoryCache(ImagePipelineFactory factory) {
        cache = factory.getBitmapCountingMemoryCache();
    }


    public BitmapMemoryCache(ImagePipelineFactory factory, EncodedMemoryCache encodedCache) {
        cache = factory.getBitmapCountingMemoryCache();
        this.encodedCache = encodedCache;
    }

    public BitmapMemoryCache(CountingMemoryCache cache) {
        this.cache = cache;
    }


    /**
     * Returns a new reference that the caller must close, or null when the key is absent.
     */
    public CloseableReference<CloseableImage> getImage(String key) {
        return cache.get(key);
    }

    public Object get(String key) {
        return getImage(key);
    }

    public void set(String key, Object content) {
        // Content of any other type is ignored without notice.
        if(content instanceof CloseableReference) {
            CloseableReference<CloseableImage> ref =(CloseableReference<CloseableImage>) content;
            CloseableReference<CloseableImage> pooledBitmapRef = null;
            try {

                // The returned reference points at the cached copy. It is closed at once because
                // the cache holds its own, and the caller still owns ref.
                pooledBitmapRef = cache.cache(key, ref);
            } finally {
                CloseableReference.closeSafely(pooledBitmapRef);
            }
        }
    }

    public int size() {
        return cache.getSizeInBytes();
    }

    public void clear() {

        cache.clear();
    }

    public int maxSize() {
        return CountingMemoryCaches.maxSize(cache);
    }

    public void clearKeyUri(String key) {
        // reuse yields the entry under this key, or null. Closing it right away releases that
        // entry instead of leaving it held here.
        CloseableReference.closeSafely(cache.reuse(key));
    }

    public int getCount() {
        return cache.getCount();
    }

}
