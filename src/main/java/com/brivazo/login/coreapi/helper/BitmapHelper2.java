package com.brivazo.login.coreapi.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a picture file at the size an avatar needs.
 */
public class BitmapHelper2 {

    /** The longest side of a loaded avatar, in pixels. */
    private static final int MAX_SIDE = 640;

    /** Puts the picture's width and height into size[0] and size[1]. */
    public static void readImageSize(String path, int[] size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
    }

    /** Loads the picture scaled down by powers of two until no side is longer than MAX_SIDE. */
    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / options.inSampleSize > MAX_SIDE || height / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
