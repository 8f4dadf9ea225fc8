/*
 * Android service that keeps an in-memory index of device images grouped by folder, one map per
 * size threshold, and serves filtered views of it through PhotoBinder. onCreate builds the index
 * on a background thread and registers a MediaStore observer; each change reschedules a ScanTask
 * that adds rows newer than lastImageId, drops entries whose files are gone and refilters the
 * threshold maps from the base map. Building, scanning and binder reads all synchronize on
 * folderCaches, so a fetch made during the first build waits for it.
 */
package com.brivazo.remote.photo;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brivazo.utils.MGVegetaGlass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoServiceRemote extends Service {
    private static final String TAG = "PhotoService";
    private ScanTask scanTask;
    private ImageObserver observer;
    private PhotoBinder binder;
    /**
     * Maps each size threshold to its folder map; the entry under baseKey, threshold 0x0, is the
     * source the other maps are refiltered from.
     */
    private volatile HashMap<SizeKey, PhotoFolderMap> folderCaches;
    private SizeKey baseKey;
    /**
     * Highest MediaStore _ID already indexed; ScanTask queries only rows above it.
     */
    private volatile int lastImageId;

    public PhotoServiceRemote() {
        binder = new PhotoBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        folderCaches = new HashMap<>(2);
        rebuildCache();
        // The handler is bound to the main thread, where onCreate runs, so ScanTask later runs
        // there too.
        observer = new ImageObserver(new Handler(Looper.myLooper()));
        try {
            this.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (NoSuchFieldError ignore) {
        }
    }

    private void rebuildCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is taken inside the new thread, so onCreate returns at once while
                // readers of folderCaches block until the first fill ends.
                synchronized (folderCaches) {
                    long start = System.currentTimeMillis();
                    baseKey = new SizeKey(0, 0);
                    folderCaches.put(baseKey, new PhotoFolderMap());

                    SizeKey thumbKey = new SizeKey(50, 50);
                    folderCaches.put(thumbKey, new PhotoFolderMap());

                    // Fills both the base and the 50x50 map in one query pass and records the
                    // highest id seen.
                    lastImageId = PhotoQuery.fillFolderCache(PhotoServiceRemote.this, folderCaches);

                    HashMap<String, Object> extInfo = new HashMap<>(2);
                    extInfo.put("time", String.valueOf(System.currentTimeMillis() - start));
                    int count = 0;
                    for (Map.Entry<String, ArrayList<ImageInfo2>> entry : folderCaches.get(baseKey).entrySet()) {
                        count += entry.getValue().size();
                    }
                    extInfo.put("count", count);
                    MGVegetaGlass.instance().event("19890411", extInfo);
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    public static void printException(final Exception e, String event, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(out);
        e.printStackTrace(pw);
        pw.flush();
        MGVegetaGlass.instance().event(event, name, out.toString());
    }

    static class SizeKey {
        public int width;
        public int height;

        public SizeKey(int w, int h) {
            width = w;
            height = h;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == null || !(o instanceof SizeKey))
                return false;
            SizeKey other = (SizeKey) o;
            return (this.width == other.width && this.height == other.height);
        }

        @Override
        public String toString() {
            return super.toString() + " (width=" + width + ", height=" + height + ")";
        }
    }

    private class ScanTask implements Runnable {
        @Override
        public void run() {
            synchronized (folderCaches) {
            List<ImageInfo2> newImages = new ArrayList<>();
            // Advances lastImageId to the highest new id, so the same rows are not returned by the
            // next scan.
            lastImageId = PhotoQuery.queryNewImages(PhotoServiceRemote.this, lastImageId, newImages);
            //1. add new images
            for (ImageInfo2 image : newImages) {
                String dir = new File(image.path).getParent();
                if (TextUtils.isEmpty(dir))
                    dir = PhotoQuery.DEFAULT_FOLDER;
                for (Map.Entry<SizeKey, PhotoFolderMap> entry : folderCaches.entrySet()) {
                    PhotoFolderMap currentMap = entry.getValue();
                    if (currentMap != null) {
                        ArrayList<ImageInfo2> infos;
                        if (!currentMap.containsKey(dir)) {
                            infos = new ArrayList<>(1);
                            currentMap.put(dir, infos);
                        } else {
                            infos = currentMap.get(dir);
                        }
                        // queryNewImages returns oldest first, so inserting each at index 0 leaves
                        // the newest image at the head, matching the newest-first order of the
                        // full build. Every size map gets the image here; the non-base maps are
                        // refiltered below.
                        infos.add(0, image);
                    }
                }
            }
            //2. remove deleted images
            if (folderCaches.size() == 0 || folderCaches.get(baseKey).size() == 0)
                return;
            // Only the base map is checked for deleted files; the other maps are rebuilt from it
            // afterwards, and an empty base map ends the scan before that rebuild.
            Iterator<Map.Entry<String, ArrayList<ImageInfo2>>> iterator = folderCaches.get(baseKey).entrySet().iterator();
            HashMap<String, ArrayList<ImageInfo2>> removedImages = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<ImageInfo2>> folder = iterator.next();
                String key = folder.getKey();
                ArrayList<ImageInfo2> values = folder.getValue();
                int count = values.size();
                for (int i = 0; i < count; i++) {
                    ImageInfo2 imageInfo = values.get(i);
                    File file = new File(imageInfo.path);
                    if (!file.exists() && !newImages.contains(imageInfo)) {
                        android.util.Log.e(TAG, "delete==>" + imageInfo);
                        if (!removedImages.containsKey(key) || removedImages.get(key) == null) {
                            removedImages.put(key, new ArrayList<ImageInfo2>(1));
                        }
                        removedImages.get(key).add(imageInfo);
                        // After removing index i, stepping i and count back keeps the loop on the
                        // element that shifted into that slot: removing index 2 of 5 makes the old
                        // index 3 the new index 2, which is checked next.
                        values.remove(i);
                        i--;
                        count--;
                    }
                }
                if (values.size() == 0) {//all images are deleted
                    iterator.remove();
                }
            }
            //rebuild the other size caches from the base cache
            if (folderCaches.size() > 1) {
                for (Map.Entry<SizeKey, PhotoFolderMap> entry : folderCaches.entrySet()) {
                    if (!entry.getKey().equals(baseKey)) {
                        SizeKey key = entry.getKey();
                        // Replaces each threshold map with a fresh filter of the base map, which
                        // drops deleted images and the unfiltered additions made in step 1.
                        PhotoFolderMap dst = PhotoQuery.filterBySize(folderCaches.get(baseKey), key.width, key.height);
                        folderCaches.put(key, dst);
                    }
                }
            }
            }
        }
    }

    private class ImageObserver extends ContentObserver {

        private WeakReference<Handler> mHandler;

        public ImageObserver(Handler handler) {
            super(handler);
            mHandler = new WeakReference<>(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Cancels a scan still waiting to run and posts a new one 100 ms later, so a burst of
            // change notifications ends in a single scan.
            if (scanTask != null) {
                mHandler.get().removeCallbacks(scanTask);
            }
            synchronized (folderCaches) {
                scanTask = new ScanTask();
                mHandler.get().postDelayed(scanTask, 100);
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The default implementation forwards to onChange(boolean), so URI-carrying
            // notifications are debounced the same way.
            super.onChange(selfChange, uri);
        }
    }

    public class PhotoBinder extends Binder {
        public Map fetchImages(int width, int height) throws RemoteException {
            PhotoFolderMap result = null;
            synchronized (folderCaches) {
                try {
                    //find in map
                    SizeKey key = new SizeKey(height, width);//inverse
                    for (Map.Entry<SizeKey, PhotoFolderMap> entry : folderCaches.entrySet()) {
                        if (entry != null && key.equals(entry.getKey())) {
                            result = entry.getValue();
                            break;
                        }
                    }
                    if (result == null) {
                        //not cached yet: filter the base cache and keep the result
                        result = PhotoQuery.filterBySize(folderCaches.get(baseKey), height, width);
                        // Stores the new map so later requests with the same size, and ScanTask's
                        // refilter, reuse it.
                        folderCaches.put(key, result);
                        android.util.Log.e(TAG, "build cache==>" + key.toString() + " size==>" + result.size());
                        MGVegetaGlass.instance().event("19890413", null);
                    } else {
                        android.util.Log.e(TAG, "hit cache==>" + key.toString() + " size==>" + result.size());
                        MGVegetaGlass.instance().event("19890412", null);
                    }
                } catch (Exception e) {
                    printException(e, "20150810", "remoteException");
                } finally {
                    // Returning from finally ends the method on every path, including after a
                    // caught exception; an empty map is returned when no result was found.
                    return result == null ? (new HashMap<String, ArrayList<ImageInfo2>>(0)) : result.getInternal();
                }
            }
        }
    }
}
