/*
 * Wraps Picasso to load images either synchronously or into callback targets. The asynchronous
 * entry points create a CallbackTarget, store it in the static targetCache under its toString key,
 * and start the request into it. When the load succeeds or fails, the target calls its
 * LoadCallback and removes itself from the map. cancelLoad uses the same key to cancel a pending
 * request and drop it. URLs that ImageUrlRewriter judges not within the screen are reported as an
 * event before loading.
 */
package com.ixronex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.image.url.ImageUrlRewriter;
import com.ixronex.image.url.ThumbnailHelper;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCaches;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ImageLoader {

    /**
     * Keyed by CallbackTarget.toString(), which is the target's Uri, a space and the callback's
     * string. Picasso keeps only weak references to targets, so this map keeps pending targets
     * reachable until they finish. The load methods create it lazily.
     */
    private static HashMap<String, Target> targetCache;

    public ImageLoader() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Sync
     */
    public static Bitmap loadBitmap(Context context, String url) throws IOException {
        // Only reports the URL; the load goes ahead either way.
        if (!ImageUrlRewriter.isWithinScreen(context, url)) {
            MGVegetaGlass.instance().event("94003", "largeUrl", url);
        }

        // Blocks until the bitmap is loaded and throws IOException on failure; Picasso rejects
        // this call on the main thread.
        return Picasso.with(context).load(url).get();
    }

    public static class CallbackTarget implements Target {

        /**
         * Non-null by default, so toString works when the callback-only constructor is used.
         */
        private Uri mUri = Uri.parse("");

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // The callback may be null; in either case the target removes itself from targetCache.
            if (callback != null) {
                callback.onSuccess(bitmap);
            }
            // Removal uses the same toString key the target was stored under, so that key must not
            // change between put and remove.
            targetCache.remove(toString());
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            if (callback != null) {
                callback.onFailed();
            }
            targetCache.remove(toString());
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public String toString() {
            // Two targets with the same Uri and callbacks with equal strings share one key, so a
            // later put replaces the earlier entry.
            return mUri.toString() + " " + callback;
        }

        /**
         * Package-private and may be null; both outcome handlers check it.
         */
        LoadCallback callback;

        public CallbackTarget(Uri uri, LoadCallback callback) {
            mUri = uri;
            this.callback = callback;
        }

        public CallbackTarget(LoadCallback callback) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            this.callback = callback;
        }
    }

    /**
     * A completed request made through a CallbackTarget ends in either onSuccess or onFailed; a
     * cancelled request triggers neither.
     */
    public interface LoadCallback {
        void onSuccess(Bitmap bitmap);

        public void onFailed();
    }

    /**
     * Parse or load exceptions are printed and swallowed, and the callback is told of the failure.
     */
    public static void loadFromString(Context context, String uri, LoadCallback callback) {
        try {
            loadFromUri(context, Uri.parse(uri), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /** Loads a picture by its url text (as loadFromString). */
    public static void load(Context context, String url, LoadCallback callback) {
        loadFromString(context, url, callback);
    }

    /**
     * The key must equal the stored target's toString(): the Uri the target was built with (for
     * loadUriResized, the thumbnail match URL), a space and the callback's string. An unknown key
     * does nothing.
     */
    public static void cancelLoad(Context context, String key) {
        if (key != null && targetCache != null) {
            CallbackTarget target = (CallbackTarget) targetCache.get(key);
            if (target != null) {
                cancelRequest2(context, target);
                targetCache.remove(key);
            }
        }
    }

    public static void cancelRequest2(Context context, Target target) {
        Picasso.with(context).cancelRequest(target);
    }

    public static void loadFileResized(Context context, String path, int width, int height, LoadCallback callback) {
        try {
            // Asks Picasso to resize to width x height. Errors are printed, and the callback is
            // not notified here, unlike in loadFromString.
            loadUriResized(context, Uri.fromFile(new File(path)), true, width, height, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadFromUri(Context context, Uri uri, LoadCallback callback) {
        // No resize: false and zero sizes keep the image at its decoded size.
        loadUriResized(context, uri, false, 0, 0, callback);
    }

    /**
     * 获取内存缓存
     *
     * @param url     url或者本地文件路径
     */
    public static Bitmap getMemoryCacheBitmap2(Context context, String url) {
        // Looks up only the in-memory cache of the shared Picasso instance by url and does not
        // start a load.
        return PicassoCaches.getMemoryCacheBitmap(Picasso.with(context), url);
    }


    /**
     * 统一入口
     */
    public static void loadUriResized(final Context context, Uri uri, final boolean resize, int w, int h, final LoadCallback callback) {
        // A null Uri does nothing, and the callback is never called.
        if (uri != null) {
            if (targetCache == null) {
                targetCache = new HashMap<>();
            }

            // 漏斗
            if (!ImageUrlRewriter.isWithinScreen(context, uri.toString())) {
                MGVegetaGlass.instance().event("94003", "largeUrl", uri.toString());
            }

            // The thumbnail result is used only for its match URL, which becomes the target's key;
            // the request below still loads the original uri.
            ThumbnailHelper.Result r = ThumbnailHelper.buildThumbnail(context, uri.toString(), w, h, ThumbnailHelper.ScaleMode.Adapt);

            final CallbackTarget target = new CallbackTarget(Uri.parse(r.getMatchUrl()), callback);
            targetCache.put(target.toString(), target);

            RequestCreator creator = Picasso.with(context).load(uri);
            // A resize needs both the flag and two non-zero sizes; w 200 with h 0 loads at full
            // size.
            if (resize && w != 0 && h != 0) {
                creator.resize(w, h);
            }
            creator.into(target);
        }
    }

    public static void loadFileTransformed(Context context, String path, Transformation transformation, boolean resize, int w, int h, final LoadCallback callback) {
        // An empty or null path does nothing and never calls the callback.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.fromFile(new File(path));
            if (targetCache == null) {
                targetCache = new HashMap<>();
            }
            final CallbackTarget target = new CallbackTarget(uri, callback);
            targetCache.put(target.toString(), target);

            RequestCreator creator = Picasso.with(context).load(uri);
            if (transformation != null) {
                // The transformation is added before resize. centerCrop then fills w x h and crops
                // the overflow, so the result is exactly w x h.
                creator = creator.transform(transformation);
            }
            if (resize && w != 0 && h != 0) {
                creator.resize(w, h).centerCrop();
            }
            creator.into(target);
        }
    }

    private static void loadUriTransformed(Context context, Uri uri, Transformation transformation, final LoadCallback callback) {
        // Same flow as loadFileTransformed, but for any Uri and without resizing.
        if (uri != null) {
            if (targetCache == null) {
                targetCache = new HashMap<>();
            }
            final CallbackTarget target = new CallbackTarget(uri, callback);
            targetCache.put(target.toString(), target);

            RequestCreator creator = Picasso.with(context).load(uri);
            if (transformation != null) {
                creator = creator.transform(transformation);
            }
            creator.into(target);
        }
    }
}
