/*
 * Process-wide LRU cache of emoji drawables, reached through getInstance and keyed by strings. Its
 * size budget is an eighth of the maximum heap, counted in bitmap bytes, and least recently used
 * entries are evicted once that is exceeded. Empty keys are ignored by every keyed method, and put
 * never replaces an existing entry.
 */
package com.brivazo.im.libs.emoji.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

public class EmojiDrawableCache {

    private static final long maxCacheSize = Runtime.getRuntime().maxMemory();

    private LruCache cache = null;

    private static EmojiDrawableCache instance = null;

    private EmojiDrawableCache() {
        if (cache == null) {
            // Cache sized to an eighth of the max heap, measured in bitmap bytes
            cache = new LruCache<String, Drawable>((int) (maxCacheSize / 8)) {
                @Override
                protected int sizeOf(String key, Drawable value) {
                    // Size is row bytes times height; a 100-pixel-high bitmap with 400 row bytes
                    // counts as 40,000.
                    Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }
            };
        }

    }

    public static synchronized EmojiDrawableCache getInstance() {
        if (null == instance) {
            synchronized (EmojiDrawableCache.class) {
                if (null == instance) {
                    instance = new EmojiDrawableCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, Drawable value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == value) {
            return;
        }
        // An existing entry is kept, and this lookup also marks that key as recently used.
        Object o = get(key);
        if (null == o) {
            cache.put(key, value);
        }
    }

    public Drawable get(String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object drawable = cache.get(key);
        return (Drawable) drawable;
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cache.remove(key);
    }

    public void clear() {
        // Removes all entries; later gets return null until drawables are put again.
        cache.evictAll();
    }
}
