/*
 * Keeps decoded bitmaps in one process-wide LruCache, with each bitmap weighed by its
 * getByteCount. decode buffers the stream, may measure the image once to pick a sample size, and
 * then decodes it. put stores an entry's bitmap under its key, and getImage wraps a hit in a fresh
 * BitmapEntry. Hits and misses are counted in stats, and hits also add to CacheStats' static
 * timing totals.
 */
package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.LruCache;

import com.squareup.picasso.PicassoCaches;
import com.squareup.picasso.Request;

import java.io.InputStream;

/**
 * Image cache of decoded bitmaps in memory, least recently used first out, as big as Picasso's own
 * memory cache; it keeps no encoded bytes, so getEncoded always misses.
 **/
class PicassoImageCache implements ImageCache {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built cache to other
     * threads.
     */
    private static volatile PicassoImageCache sInstance;

    private final LruCache<String, Bitmap> cache;
    private final CacheStats stats = new CacheStats();

    public static PicassoImageCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PicassoImageCache.class) {
                if (sInstance == null) {
                    // The first caller's context sizes the cache; contexts passed by later callers
                    // are ignored.
                    sInstance = new PicassoImageCache(context);
                }
            }
        }
        return sInstance;
    }

    private PicassoImageCache(Context context) {
        cache = new LruCache<String, Bitmap>(PicassoCaches.calculateMemoryCacheSize(context)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Weighs each entry by its bitmap's byte count, so eviction keeps the sum of these
                // counts within maxSize.
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public CacheEntry decode(Request request, String cacheKey, InputStream is) throws Exception {
        byte[] bytes = FrescoImageCache.readBytes(is);
        BitmapFactory.Options options = PicassoCaches.createBitmapOptions(request);
        // readBytes buffers the whole stream, so the same bytes can be decoded twice. When
        // sampling is required, this first pass fills options for calculateInSampleSize together
        // with the request's target size, and the decode below then uses the updated options.
        if (PicassoCaches.requiresInSampleSize(options)) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            PicassoCaches.calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // A null bitmap means the bytes did not decode. It becomes an IOException naming the key
        // instead of an empty entry.
        if (bitmap == null) {
            throw new java.io.IOException("Failed to decode image " + cacheKey);
        }
        return new BitmapEntry(bitmap);
    }

    @Override
    public void put(String key, CacheEntry entry) {
        // Entries without a bitmap are skipped, so no null value reaches the LruCache.
        if (entry != null && entry.getBitmap() != null) {
            cache.put(key, entry.getBitmap());
        }
    }

    @Override
    public CacheEntry getImage(String cacheKey, Request request) {
        // Only hits are timed; a miss returns before the totals change.
        long now = System.currentTimeMillis();
        Bitmap bitmap = cache.get(cacheKey);
        if (bitmap == null) {
            stats.recordMiss();
            return null;
        }
        stats.recordHit();
        CacheStats.timedCount++;
        CacheStats.totalTimeMs += (System.currentTimeMillis() - now);
        return new BitmapEntry(bitmap);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }

    @Override
    public void clearKeyUri(String cacheKey) {
        cache.remove(cacheKey);
    }

    @Override
    public CacheEntry getEncoded(String cacheKey, Request request) {
        // Still recorded as a miss, so stats count this lookup too.
        stats.recordMiss();
        return null;
    }

    @Override
    public CacheEntry createEntry(Bitmap bitmap, int sizeInBytes) {
        return new BitmapEntry(bitmap);
    }

    @Override
    public int maxSize() {
        return cache.maxSize();
    }

    @Override
    public int size() {
        return cache.size();
    }

    @Override
    public void shutDown() {
        clear();
    }

    /** A decoded bitmap held as it is. */
    static class BitmapEntry implements CacheEntry {
        private Bitmap bitmap;
        private Matrix matrix;

        BitmapEntry(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean isEmpty() {
            return bitmap == null;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void release() {
            // Drops only this entry's reference, and recycle takes the same path. A bitmap stored
            // by put stays in the LruCache.
            bitmap = null;
        }

        @Override
        public void recycle() {
            release();
        }

        @Override
        public boolean hasMatrix() {
            return matrix != null;
        }

        @Override
        public void setMatrix(Matrix matrix) {
            this.matrix = matrix;
        }

        @Override
        public Matrix getMatrix() {
            return matrix;
        }

        @Override
        public Bitmap getDecodedBitmap() {
            return bitmap;
        }

        @Override
        public Object getContent() {
            return null;
        }

        @Override
        public int getSize() {
            // A released entry weighs zero.
            return bitmap == null ? 0 : bitmap.getByteCount();
        }
    }
}
