/*
 * Process-wide LRU cache of bitmaps, bitmap drawables and byte arrays keyed by non-empty strings,
 * capped at one eighth of the app's memory class in bytes. Values pushed out by the limit, or
 * removed by clear, are recycled if they are plain Bitmaps. A caller must therefore not keep
 * drawing such a bitmap after it may have left the cache.
 */
package com.brivazo.im.ui.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.brivazo.im.libs.bitmap.BitmapConfig;
import com.brivazo.im.sdk.APPEntrance;

public class BitmapCache {

    private BitmapLruCache mCache;
    private static BitmapCache mIntatnce = null;

    private BitmapCache() {
        mCache = null;
        ActivityManager am = ((ActivityManager) APPEntrance.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE));
        // Example: a memory class of 128 gives 134217728 bytes, and the cache cap becomes 16777216
        // bytes (16 MB).
        int memClassBytes = am.getMemoryClass() * 1024 * 1024;
        int memorySize = memClassBytes / 8;
        if (mCache == null) {
            mCache = new BitmapLruCache(memorySize);
        }
    }

    public synchronized static BitmapCache getInstance() {
        if (mIntatnce == null) {
            synchronized(BitmapCache.class){
                if (mIntatnce == null) {
                    mIntatnce = new BitmapCache();
                }
            }

        }
        return mIntatnce;
    }

    /**
     * Null or empty keys and null values are ignored. Putting an existing key replaces the value
     * without recycling the old one, since entryRemoved recycles only on eviction.
     */
    public void set(String key, Object obj) {
        if (TextUtils.isEmpty(key) || obj == null)
            return;
        mCache.put(key, obj);
    }

    public Object get(String key) {
        return TextUtils.isEmpty(key) ? null : mCache.get(key);
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key))
            return;
        mCache.remove(key);
    }

    public void clear() {
        // evictAll reports every entry as evicted, so this recycles every cached Bitmap.
        mCache.evictAll();
    }

    public class BitmapLruCache extends LruCache<String, Object> {
        public boolean isRecycleWhenRemove = true;

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * remove and replacement pass evicted=false, so their values are left intact.
         * BitmapDrawable values are never recycled here; only raw Bitmap values are.
         */
        protected void entryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted){
                if(oldValue != null) {
                    if(isRecycleWhenRemove) {
                        if (oldValue != null) {
                            if (oldValue instanceof Bitmap) {
                                Bitmap bm = (Bitmap) oldValue;
                                if (bm != null && !bm.isRecycled()) {
                                    bm.recycle();
                                }
                            }
                        }
                    }
                }
            }

        }

        /**
         * Bitmaps, bitmap drawables and byte arrays are weighed in bytes. Any other value weighs 0 and
         * never counts toward the limit.
         */
        protected int sizeOf(String key, Object value) {
            return (value instanceof Bitmap) ?
                    BitmapConfig.sizeOfBitmap((Bitmap) value, ((Bitmap) value).getConfig()) :
                    (value instanceof BitmapDrawable) ? BitmapConfig.sizeOfBitmap(((BitmapDrawable) value).getBitmap(),
                            ((BitmapDrawable) value).getBitmap().getConfig()) :
                            (value instanceof byte[]) ? ((byte[]) value).length : 0;
        }
    }
}
