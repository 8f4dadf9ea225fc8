/*
 * Keeps one process-wide ImageCache and the kind it was built as, and shuts the old cache down
 * whenever a different kind is asked for.
 */
package com.daltarix;

import android.content.Context;

/**
 * Chooses between the Fresco-backed and the Picasso-backed image cache.
 **/
public class CacheManager {

    public static final int TYPE_FRESCO = 1;
    public static final int TYPE_PICASSO = 2;
    private static final int TYPE_NONE = 0;

    /**
     * Stays TYPE_NONE until the first getCache call.
     */
    private static int cacheType = TYPE_NONE;

    private static ImageCache instance = null;

    public static ImageCache getCache(Context context, int type) {

        // The same type returns the existing cache. A different type shuts the old one down first,
        // and for the Fresco singleton that only clears its contents, so switching back returns
        // the same object.
        if(instance != null) {
            if(cacheType == type) {
                return instance;
            }
            instance.shutDown();
        }

        if(type == TYPE_FRESCO) {
            instance = FrescoImageCache.getInstance(context);
            cacheType = TYPE_FRESCO;
        } else if(type == TYPE_PICASSO) {
            instance = PicassoImageCache.getInstance(context);
            cacheType = TYPE_PICASSO;
        } else {
            // Any other value, TYPE_NONE included, falls back to the Picasso cache.
            instance = PicassoImageCache.getInstance(context);
            cacheType = TYPE_PICASSO;
        }
        return instance;

    }


    public static int getCacheType() {
        return cacheType;
    }

}
