package com.brivazo.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps fetched pictures (icons) in the app's cache folder, by their url, so that they show
 * without the network next time.
 */
public final class MGImageCacheUtils {

    private MGImageCacheUtils() {
    }

    private static File file(Context context, String url) {
        File dir = new File(context.getCacheDir(), "mg_image_cache");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".png");
    }

    /** The picture kept for url, or null when none is. */
    public static Bitmap readBitmap(Context context, String url) {
        if (context == null || url == null) {
            return null;
        }
        File file = file(context, url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static boolean writeBitmap(Context context, String url, Bitmap bitmap) {
        if (context == null || url == null || bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(context, url));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
