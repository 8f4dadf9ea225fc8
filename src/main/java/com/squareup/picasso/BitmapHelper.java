/*
 * Allocates bitmaps for Picasso. When the configured cache is Fresco, a new bitmap comes from
 * Fresco's platform bitmap factory, and otherwise it comes straight from Bitmap.createBitmap. A
 * second helper cuts a region out of a bitmap and keeps the source if memory runs out.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;

import com.daltarix.CacheManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.brivazo.hotpatch.BreakPreverified;

public class BitmapHelper {

    public BitmapHelper() {
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (CacheManager.getCacheType() != CacheManager.TYPE_FRESCO) {
            // Fresco's bitmap pool is set up only with its cache; the Picasso cache takes plain bitmaps
            return Bitmap.createBitmap(width, height, config);
        }
        CloseableReference<Bitmap> bitmapReference = null;
        try {
            // The finally block closes this reference on every path, including after its bitmap
            // has been handed back as the return value.
            bitmapReference = ImagePipelineFactory.getInstance().getPlatformBitmapFactory().createBitmap(width, height, config);
            if (bitmapReference != null && bitmapReference.get() != null)
                return bitmapReference.get();
        } catch (OutOfMemoryError e) {
            // An out-of-memory error is only printed, and execution falls through to the
            // placeholder below.
            e.printStackTrace();
        } finally {
            CloseableReference.closeSafely(bitmapReference);
        }
        // Reached when the factory gives no reference, gives no bitmap, or runs out of memory, so
        // callers get a 1x1 bitmap instead of null.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
    }

    /**
     * 创建子位图
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        try {
            // On OutOfMemoryError the empty catch leaves source unchanged, so the whole original
            // bitmap is returned rather than the requested region.
            source = Bitmap.createBitmap(source, x, y, width, height);
        } catch (OutOfMemoryError e) {
        }
        return source;
    }


}
