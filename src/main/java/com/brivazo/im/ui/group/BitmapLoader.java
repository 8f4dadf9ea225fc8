/*
 * Decodes image files into downsampled bitmaps on a thread pool, keeps them in a static
 * soft-reference cache keyed by path, and hands each result back through a Handler to a callback
 * the caller supplies. displayImage clears the view and then queues a task. The task decodes the
 * file, falls back to a bundled resource when decoding gives nothing, caches the bitmap and posts
 * onLoaded. The cache map is touched only through synchronized methods of the single instance, so
 * all access shares one lock.
 */
package com.brivazo.im.ui.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivazo.im.IMManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    /**
     * Values are soft references, so an entry can remain in the map after the garbage collector
     * has reclaimed its bitmap under memory pressure.
     */
    private static HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<>();
    private static BitmapLoader instance = null;

    public final String TAG;

    ExecutorService executor;
    public Handler handler;
    int cpuCount;

    public interface LoadCallback {
        void onLoaded(ImageView imageView, Bitmap bitmap, Object... extra);
    }

    public static synchronized BitmapLoader getInstance() {
        if (instance == null) instance = new BitmapLoader();
        return instance;
    }

    private BitmapLoader() {
        this.TAG = getClass().getSimpleName();

        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // and callbacks run on that thread. If that thread has no Looper, construction throws.
        handler = new Handler();
        cpuCount = Runtime.getRuntime().availableProcessors();
        // Uses one more worker than the core count, for example 9 threads on 8 cores. Extra tasks
        // wait in the pool's queue.
        executor = Executors.newFixedThreadPool(cpuCount + 1);
    }

    private synchronized void put(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            softCache.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }

    public synchronized Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (softCache.containsKey(url)) {
            SoftReference<Bitmap> softRef = softCache.get(url);
            // get() returns null once the bitmap has been collected, which callers cannot tell
            // apart from a plain miss.
            if (softRef != null) return softRef.get();
        }
        return null;
    }

    public void displayImage(final ImageView imageView, final String url,
                             final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) return;

        // Only clears the view here. The loaded bitmap is never set on it in this method; the view
        // is passed to the callback instead.
        imageView.setImageBitmap(null);

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decodeSampledBitmap(url);

                    if (bitmap == null) {
                        Context context = IMManager.getInstance().getContext();
                        if (context != null) {
                            // fall back to the default drawable resource
                            bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                                  2130837810);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is not an Exception, so it needs its own catch. After any
                    // failure the bitmap stays null, so nothing is cached and the callback is not
                    // called.
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    synchronized (bitmap) {
                        BitmapLoader.this.put(url, bitmap);

                        if (callback != null) {
                            final Bitmap loadedBitmap = bitmap;
                            // The callback runs on the Handler's thread and receives the path as
                            // its one extra argument.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onLoaded(imageView, loadedBitmap, url);
                                }

                            });
                        }

                        bitmap = null;
                    }
                }
            }
        };

        executor.execute(runnable);
    }

    /**
     * 解码返回适当大小的Bitmap
     */
    private Bitmap decodeSampledBitmap(String path) throws IOException {

        Bitmap bit = null;

        BufferedInputStream imageStream = null;
        try {
            imageStream = new BufferedInputStream(new FileInputStream(new File(path)));
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, option);
            // The bounds pass consumes the stream, so it is closed here and a new one is opened
            // for the real decode.
            imageStream.close();

            // Finds the smallest power of two that brings both sides to 256 pixels or less. For a
            // 1000x600 image, shift 0 fails, shift 1 (500x300) fails, and shift 2 (250x150)
            // passes, so inSampleSize is 4.
            for (int i = 0;; i++) {
                if ((option.outWidth >> i <= 256) && (option.outHeight >> i <= 256)) {
                    imageStream = new BufferedInputStream(new FileInputStream(new File(path)));
                    option.inSampleSize = (int) Math.pow(2.0D, i);
                    option.inJustDecodeBounds = false;
                    bit = BitmapFactory.decodeStream(imageStream, null, option);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream was last assigned, which is the second stream after a full
            // decode.
            if (imageStream != null) {
                imageStream.close();
            }
        }

        return bit;
    }
}
