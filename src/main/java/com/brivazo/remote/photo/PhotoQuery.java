/*
 * Reads image rows from MediaStore's external images table and groups them into per-folder lists
 * of ImageInfo2, keyed by each image's parent directory. fillFolderCache does a full pass that
 * fills several size-threshold maps at once, queryNewImages fetches only rows whose id is above a
 * remembered maximum, and filterBySize derives a thresholded map from an existing one. Both
 * queries return the largest _ID seen, which the caller passes back to queryNewImages as the next
 * lower bound, and both use readImageSize for pixel dimensions.
 */
package com.brivazo.remote.photo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoQuery {

    public static final String DEFAULT_FOLDER = "image_no_folder";

    /**
     * Returns 0 when the query fails or yields no rows; otherwise the highest _ID over all rows,
     * including rows skipped below, so a later queryNewImages call starts after them too.
     */
    static int fillFolderCache(final Context context, final HashMap<PhotoServiceRemote.SizeKey, PhotoFolderMap> cache) {
        int maxId = 0;
        Cursor cursor = null;
        try {
            // Newest first, so each folder list is filled in descending DATE_ADDED order.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " desc");
        } catch (NoSuchFieldError ignore) {
            //EXTERNAL_CONTENT_URI can be missing at runtime
            return maxId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return maxId;
        }
        try {
            if (cursor.getCount() <= 0) {
                return maxId;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding lets readImageSize's fallback learn the size without allocating
            // pixels; the same options object is reused for every row.
            options.inJustDecodeBounds = true;
            cursor.moveToFirst();
            String path;
            int width;
            int height;
            String dir;
            while (!cursor.isAfterLast()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                if (id > maxId) {
                    maxId = id;
                }
                if (!TextUtils.isEmpty(path)) {
                    File imgfile = new File(path);
                    // Entries whose file is gone, or whose name starts with ".", are left out.
                    if (!imgfile.exists() || imgfile.getName().startsWith(".")) {
                        cursor.moveToNext();
                        continue;
                    }
                    // The folder key is the absolute path of the parent directory, with
                    // DEFAULT_FOLDER as the fallback when that is empty.
                    dir = imgfile.getParentFile().getAbsolutePath();
                    if (TextUtils.isEmpty(dir))
                        dir = DEFAULT_FOLDER;

                    int[] wh = readImageSize(path, cursor, options);
                    width = wh[0];
                    height = wh[1];
                    for (Map.Entry<PhotoServiceRemote.SizeKey, PhotoFolderMap> entry : cache.entrySet()) {
                        PhotoServiceRemote.SizeKey key = entry.getKey();
                        PhotoFolderMap vals = entry.getValue();
                        // Strictly larger in both dimensions: with keys (0,0) and (50,50), a
                        // 640x480 image goes into both maps, a 50x400 image only into the first,
                        // and a 0x0 size into neither.
                        if (width > key.width && height > key.height) {
                            if (!vals.containsKey(dir)) {
                                vals.put(dir, new ArrayList<ImageInfo2>());
                            }
                            vals.get(dir).add(new ImageInfo2(path, width, height, id));
                        }
                    }
                }
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxId;
    }

    /**
     * Selects rows with _ID above lastId, oldest first, appending them to out; returns lastId
     * unchanged when nothing is found. Unlike fillFolderCache it does not check that the file
     * exists.
     */
    static int queryNewImages(final Context context, final int lastId, List<ImageInfo2> out) {
        Cursor cursor = null;
        int maxId = lastId;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns._ID + " > " + lastId, null,
                    MediaStore.MediaColumns.DATE_ADDED + " asc");
        } catch (NoSuchFieldError ignore) {
            //EXTERNAL_CONTENT_URI can be missing at runtime
            return maxId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return maxId;
        }
        try {
            if (cursor.getCount() == 0) {
                return maxId;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            cursor.moveToFirst();
            String path;
            int width;
            int height;
            while (!cursor.isAfterLast()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                if (id > maxId) {
                    maxId = id;
                }
                // Files whose name starts with a dot are skipped, but their id has already raised
                // maxId, so they are not fetched again.
                if (!TextUtils.isEmpty(path) && !new File(path).getName().startsWith(".")) {
                    int[] wh = readImageSize(path, cursor, options);
                    width = wh[0];
                    height = wh[1];
                    out.add(new ImageInfo2(path, width, height, id));
                }
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxId;
    }

    /**
     * Returns a new map, never null, holding per folder only the images strictly wider than width
     * and strictly taller than height; folders left empty are omitted. The lists are new, while
     * the ImageInfo2 objects are shared with src.
     */
    static PhotoFolderMap filterBySize(final PhotoFolderMap src, int width, int height) {
        PhotoFolderMap dst;
        if (src == null || src.size() == 0)
            dst = new PhotoFolderMap();
        else {
            dst = new PhotoFolderMap();
            for (Map.Entry<String, ArrayList<ImageInfo2>> entry : src.entrySet()) {
                ArrayList<ImageInfo2> vals = new ArrayList<>(0);
                for (ImageInfo2 info : entry.getValue()) {
                    if (info.width > width && info.height > height) {
                        vals.add(info);
                    }
                }
                if (vals.size() > 0)
                    dst.put(entry.getKey(), vals);
            }
        }
        return dst;
    }

    private static int[] readImageSize(String imgpath, Cursor cursor, BitmapFactory.Options options) {
        int width;
        int height;
        // From API 16 the size comes from MediaStore's WIDTH and HEIGHT columns; older devices
        // decode the file header instead, which relies on the caller having set
        // inJustDecodeBounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
        } else {
            BitmapFactory.decodeFile(imgpath, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        return new int[]{width, height};
    }
}
