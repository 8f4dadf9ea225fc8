package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

/**
 * The look-ups that the app's image code makes on Picasso (its memory cache, its debug mode, where
 * a shown picture came from), done on the served Picasso from inside its package.
 */
public final class PicassoCaches {

    private PicassoCaches() {
    }

    /** The bitmap that the memory cache holds for key (as given, or as a plain request's key), or null. */
    public static Bitmap getMemoryCacheBitmap(Picasso picasso, String key) {
        Bitmap bitmap = picasso.quickMemoryCacheCheck(key);
        return bitmap != null ? bitmap : picasso.quickMemoryCacheCheck(key + '\n');
    }

    public static boolean checkIfCached(Picasso picasso, String key) {
        return getMemoryCacheBitmap(picasso, key) != null;
    }

    /** Picasso's debug mode: its indicators or its logging switched on. */
    public static boolean isDebugMode(Picasso picasso) {
        return picasso.areIndicatorsEnabled() || picasso.isLoggingEnabled();
    }

    /** Where a picture that Picasso set came from; null for any other drawable. */
    public static Picasso.LoadedFrom getLoadedFrom(Drawable drawable) {
        if (!(drawable instanceof PicassoDrawable)) {
            return null;
        }
        try {
            Field field = PicassoDrawable.class.getDeclaredField("loadedFrom");
            field.setAccessible(true);
            return (Picasso.LoadedFrom) field.get(drawable);
        } catch (Exception e) {
            return null;
        }
    }

    /** Picasso's own memory cache size for this device (a seventh of the app's heap). */
    public static int calculateMemoryCacheSize(Context context) {
        return Utils.calculateMemoryCacheSize(context);
    }

    /** Picasso's decode options for a request (bounds only when it is resized), or null. */
    public static BitmapFactory.Options createBitmapOptions(Request request) {
        return RequestHandler.createBitmapOptions(request);
    }

    public static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return RequestHandler.requiresInSampleSize(options);
    }

    public static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        RequestHandler.calculateInSampleSize(reqWidth, reqHeight, options, request);
    }
}
