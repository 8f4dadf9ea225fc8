package com.daltarix;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.squareup.picasso.Cache;

public class BitmapMemoryCache implements Cache {

    CountingMemoryCache cache;
    EncodedMemoryCache encodedCache;


    public BitmapMemoryCache(ImagePipelineFactory factory) {
        cache = factory.oG();
    }


    public BitmapMemoryCache(ImagePipelineFactory factory, EncodedMemoryCache encodedCache) {
        cache = factory.oG();
        this.encodedCache = encodedCache;
    }

    public BitmapMemoryCache(CountingMemoryCache cache) {
        this.cache = cache;
    }


    public CloseableReference<CloseableImage> getImage(String key) {
        return cache.y(key);
    }

    @Override
    public Object get(String key) {
        return getImage(key);
    }

    @Override
    public void set(String key, Object content) {
        // Ignores null and any content that is not a CloseableReference, so an empty entry stores
        // nothing.
        if(content instanceof CloseableReference) {
            CloseableReference<CloseableImage> ref =(CloseableReference<CloseableImage>) content;
            CloseableReference<CloseableImage> pooledBitmapRef = null;
            try {

                pooledBitmapRef = cache.a(key, ref);
            } finally {
                // The value returned by cache.a goes to CloseableReference.d on every path,
                // including when a throws.
                CloseableReference.d(pooledBitmapRef);
            }
        }
    }

    @Override
    public int size() {
        return cache.getSizeInBytes();
    }

    @Override
    public void clear() {

        cache.clear();
    }

    @Override
    public int maxSize() {
        return cache.nU();
    }

    @Override
    public void clearKeyUri(String key) {
        // Removes the key from this cache only; FrescoImageCache.clearKeyUri also clears the
        // encoded cache.
        cache.remove(key);
    }

    public int getCount() {
        return cache.getCount();
    }

}
