/*
 * Each requestBitmap call records its callback under the url before handing it to ImageLoader. The
 * callback removes itself from the map when the load ends. cancelRequest takes the callback out by
 * url and asks ImageLoader to cancel by a key built from the url and the callback's string form.
 */
package com.ixronex.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches a picture as a Bitmap (through ImageLoader), and cancels a fetch still under way.
 */
public final class ImageRequestUtils {

    public interface OnRequestListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    /** The fetches under way by url: ImageLoader keeps each under its url and its callback. */
    private static final Map<String, ImageLoader.LoadCallback> sRequests = new ConcurrentHashMap<String, ImageLoader.LoadCallback>();

    private ImageRequestUtils() {
    }

    public static void requestBitmap(Context context, final String url, final OnRequestListener listener) {
        ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Removes by callback rather than by url. A later request that replaced this one's
                // entry under the same url therefore stays recorded.
                sRequests.values().remove(this);
                if (listener != null) {
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            public void onFailed() {
                sRequests.values().remove(this);
                if (listener != null) {
                    listener.onFailed();
                }
            }
        };
        // A null url is never recorded, so that load can't be cancelled here. A second request for
        // the same url replaces the first one in the map.
        if (url != null) {
            sRequests.put(url, callback);
        }
        ImageLoader.loadFromString(context, url, callback);
    }

    public static void cancelRequest(Context context, String url) {
        ImageLoader.LoadCallback callback = url == null ? null : sRequests.remove(url);
        if (callback != null) {
            ImageLoader.cancelLoad(context, url + " " + callback);
        }
    }
}
