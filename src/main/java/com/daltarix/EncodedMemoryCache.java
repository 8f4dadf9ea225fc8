package com.daltarix;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.squareup.picasso.Cache;

public class EncodedMemoryCache implements Cache {

    CountingMemoryCache cache;

    public EncodedMemoryCache(ImagePipelineFactory factory) {
        cache = factory.oI();
    }


    public EncodedMemoryCache(CountingMemoryCache cache) {
        this.cache = cache;
    }


    /**
     * Callers treat a null result as a miss.
     */
    public CloseableReference<PooledByteBuffer> getEncoded(String key) {
        return cache.y(key);
    }

    @Override
    public Object get(String key) {
        return getEncoded(key);
    }

    @Override
    public void set(String key, Object content) {
        // Content that is not a CloseableReference, null included, is ignored.
        if(content instanceof CloseableReference) {
            CloseableReference<PooledByteBuffer> ref =(CloseableReference<PooledByteBuffer>) content;
            CloseableReference<PooledByteBuffer> pooledBitmapRef = null;
            try {

                pooledBitmapRef = cache.a(key, ref);
            } finally {
                // The value returned by cache.a goes to CloseableReference.d on every path.
                CloseableReference.d(pooledBitmapRef);
            }

        }

    }

    @Override
    public int size() {
        return cache.getSizeInBytes();
    }

    @Override
    public int maxSize() {
        return cache.nU();
    }

    @Override
    public void clear() {

        cache.clear();
    }

    @Override
    public void clearKeyUri(String key) {
        cache.remove(key);
    }

    public int getCount() {
        return cache.getCount();
    }

}
