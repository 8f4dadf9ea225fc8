/*
 * Loads album grid images off the UI thread and keeps the decoded bitmaps in a process-wide map of
 * soft references keyed by path. displayBmp clears the view, then a pooled worker tries the
 * thumbnail file, then a downsampled decode of the source file, then a bundled default image. It
 * stores the result with put and posts the callback through the handler. getCacheBitmap picks its
 * key the same way, thumbnail path first, so it finds what displayBmp stored. The handler is built
 * in the constructor, so callbacks run on the looper of the thread that first calls getInstance.
 */
package com.brivazo.im.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivazo.im.R;
import com.brivazo.im.sdk.APPEntrance;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

 public class AlbumBitmapCache {
     public final String TAG = getClass().getSimpleName();
     /**
      * Values are soft references, so the garbage collector may clear a bitmap under memory
      * pressure. The key can outlive its referent, and getCacheBitmap then reports null.
      */
     private static HashMap<String, SoftReference<Bitmap>> imageCache;
     static {
         imageCache = new HashMap<String, SoftReference<Bitmap>>();
     }

     private static AlbumBitmapCache instance = null;

     public Handler handler;
     int threadCount;
     ExecutorService executorService;

     private AlbumBitmapCache() {
         handler = new Handler();
         threadCount = Runtime.getRuntime().availableProcessors();
         // One more thread than there are processors, e.g. 8 cores give a pool of 9 decode
         // threads.
         executorService = Executors.newFixedThreadPool(threadCount + 1);
     }

     public static synchronized AlbumBitmapCache getInstance() {
         if (instance == null) {
             instance = new AlbumBitmapCache();
         }
         return instance;
     }

     /**
      * Empty paths and null bitmaps are ignored, and a second put for the same path replaces the
      * earlier entry.
      */
     private synchronized void put(String imagePath, Bitmap bmp) {
         if (!TextUtils.isEmpty(imagePath) && bmp != null) {
             imageCache.put(imagePath, new SoftReference<Bitmap>(bmp));
         }
     }
     /**
      * The key is the thumbnail path when it is non-empty, otherwise the image path, matching
      * displayBmp's choice. Returns null when both are empty, no entry exists, or the soft
      * reference has been cleared.
      */
     public synchronized Bitmap getCacheBitmap(String thumbnailPath,String imagePath){
         Bitmap bmp = null;
         if(!TextUtils.isEmpty(thumbnailPath)||!TextUtils.isEmpty(imagePath)){
             String path = null;
             if (!TextUtils.isEmpty(thumbnailPath)) {
                 path = thumbnailPath;
             } else if (!TextUtils.isEmpty(imagePath)) {
                 path = imagePath;
             } else {
                 return bmp;
             }
             if (imageCache.containsKey(path)) {
                 SoftReference<Bitmap> bitmapCache = imageCache.get(path);
                 if (bitmapCache != null) {
                     bmp = bitmapCache.get();
                 }
             }
         }
         return bmp;
     }
     public void displayBmp(final ImageView imageView, final String thumbnailPath,
             final String sourcePath, final ImageCallback callback) {
         if (TextUtils.isEmpty(thumbnailPath) && TextUtils.isEmpty(sourcePath)) {
             return;
         }
         String path;
         final boolean useThumbPath;
         if (!TextUtils.isEmpty(thumbnailPath)) {
             path = thumbnailPath;
             useThumbPath = true;
         } else if (!TextUtils.isEmpty(sourcePath)) {
             path = sourcePath;
             useThumbPath = false;
         } else {
             return;
         }

         final String cachePath = path;
         // The view is blanked before the asynchronous decode, so it shows nothing rather than its
         // previous image until the callback sets one.
         imageView.setImageBitmap(null);
         final Runnable calculateBitmapWorker = new Runnable() {
             public void run() {
                 Bitmap bmp = null;
                 try {
                     if(useThumbPath) {
                         bmp = BitmapFactory.decodeFile(thumbnailPath);
                     }
                     if(bmp==null){
                         // Reached when there is no thumbnail path or its decode failed. A missing
                         // or unreadable source file makes revitionImageSize return null, which
                         // leads to the default resource.
                         bmp = revitionImageSize(sourcePath);
                     }
                     if (bmp == null) {
                         Context context = APPEntrance.getInstance().getContext();
                         if (context != null) {
                             bmp = BitmapFactory.decodeResource(context.getResources(),
                                     R.drawable.im_default_album_grid_image);
                         }
                     }

                 } catch (Exception e) {
                     e.printStackTrace();
                 } catch (OutOfMemoryError e) {
                     e.printStackTrace();
                 }

                 if (bmp != null) {
                     synchronized (bmp) {
                         // Stored under cachePath even when the bitmap came from the source file
                         // or the default resource. A later getCacheBitmap with the same thumbnail
                         // path therefore returns it.
                         put(cachePath, bmp);
                         final Bitmap bmpToCallback = bmp;
                         if (callback != null) {
                             handler.post(new Runnable() {
                                 public void run() {
                                     // Runs on the handler's thread. The extra parameter is the
                                     // source path, not the cache key.
                                     callback.imageLoad(imageView,bmpToCallback, sourcePath);
                                 }
                             });

                         }
                     }

                 }
             }
         };
         executorService.execute(calculateBitmapWorker);
     }

     public interface ImageCallback {
         public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
     }

     /**
      * Decodes in two passes: a bounds-only decode reads outWidth and outHeight without allocating
      * pixels. The file is then reopened, because the first decode consumed the stream.
      */
     private Bitmap revitionImageSize(String path) throws IOException {
         BufferedInputStream in = null;
         try {
             in = new BufferedInputStream(new FileInputStream(new File(path)));
             BitmapFactory.Options options = new BitmapFactory.Options();
             options.inJustDecodeBounds = true;
             BitmapFactory.decodeStream(in, null, options);
             in.close();
             int i = 0;
             Bitmap bitmap = null;
             // Pick the smallest power-of-two sample size that keeps both sides within 256px
             while (true) {
                 // Example: a 1000x600 image fails at i=0 (1000x600) and i=1 (500x300), then
                 // passes at i=2 (250x150), giving inSampleSize 4. Shifting right keeps shrinking
                 // non-negative sizes toward 0, so the loop ends.
                 if ((options.outWidth >> i <= 256) && (options.outHeight >> i <= 256)) {
                     in = new BufferedInputStream(new FileInputStream(new File(path)));
                     options.inSampleSize = (int) Math.pow(2.0d, i);
                     options.inJustDecodeBounds = false;
                     bitmap = BitmapFactory.decodeStream(in, null, options);
                     break;
                 }
                 i += 1;
             }
             return bitmap;
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             if(in!=null){
                 in.close();
                 in=null;
             }
         }
         return null;
     }
 }
