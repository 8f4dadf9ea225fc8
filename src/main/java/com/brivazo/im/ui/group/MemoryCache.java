/*
 * Keeps bitmaps, bitmap drawables and byte arrays in one shared LRU cache. Its budget is an eighth
 * of the app's memory class, measured in bytes. set, get, remove and clear ignore empty keys and
 * null values and pass the rest to the inner LruCache subclass. That subclass weighs each entry by
 * its byte size, and once the total passes the budget it drops the least recently used entries.
 */
package com.brivazo.im.ui.group;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.brivazo.im.IMManager;
import com.brivazo.im.libs.bitmap.BitmapUtils;

public class MemoryCache {
    private LruBitmapCache lruCache = null;
    private static MemoryCache instance = null;

    /**
     * The first call needs IMManager to hold a context already, because the constructor reads it
     * to get the ActivityManager.
     */
    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            synchronized (MemoryCache.class) {
                if (instance == null) {
                    instance = new MemoryCache();
                }
            }
        }

        return instance;
    }

    private MemoryCache() {
        ActivityManager am = (ActivityManager) IMManager.getInstance().getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so 64 becomes 67108864 bytes. maxSize is then 8388608,
        // the byte budget that sizeOf values are counted against.
        int maxMemory = am.getMemoryClass() * 1024 * 1024;
        int maxSize = maxMemory / 8;

        if (lruCache == null) {
            lruCache = new LruBitmapCache(maxSize);
        }
    }

    public void set(String key, Object val) {
        // Putting an existing key replaces its value and calls entryRemoved with evicted false.
        if (!TextUtils.isEmpty(key) && val != null) {
            lruCache.put(key, val);
        }
    }

    public Object get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return lruCache.get(key);
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            lruCache.remove(key);
        }
    }

    public void clear() {
        lruCache.evictAll();
    }

    public class LruBitmapCache extends LruCache<String, Object> {
        /**
         * Public and mutable, and read again each time an entry is removed.
         */
        public boolean recycleEnabled = true;

        public LruBitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Object val) {
            return computeSize(key, val);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {
            onEntryRemoved(evicted, key, oldValue, newValue);
        }

        protected void onEntryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // evicted is true for trimming and evictAll, and false for remove and for replacement
            // by put, so this branch skips those last two.
            if (evicted && oldValue != null && recycleEnabled) {
                if (oldValue != null && oldValue instanceof Bitmap) {
                    if (((Bitmap) oldValue).isRecycled()) {
                        ((Bitmap) oldValue).recycle();
                    }
                }
            }
        }

        /**
         * Any other value type weighs 0. Such entries never count toward the budget and are
         * dropped only when weighted entries push the total past the limit.
         */
        protected int computeSize(String key, Object val) {
            int ret = 0;
            if (val instanceof Bitmap) {
                ret = BitmapUtils.getBitmapSize((Bitmap) val, ((Bitmap) val).getConfig());
            } else if (val instanceof BitmapDrawable) {
                ret = BitmapUtils.getBitmapSize(((BitmapDrawable) val).getBitmap(),
                                                ((BitmapDrawable) val).getBitmap().getConfig());
            } else if (val instanceof byte[]) {
                ret = ((byte[]) val).length;
            }

            return ret;
        }
    }
}
