/*
 * Queries the external image media store, newest first, and groups usable image paths by folder.
 * Entries inside mixedFolderPath, missing files, dot-named files and images 50 pixels or smaller
 * on either side are dropped. makeSystemScan asks the media scanner to index one file.
 */
package com.brivazo.transformer.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanHelper {

    /**
     * Key used when a path has no directory part to group by.
     */
    public static final String NO_FOLDER = "image_no_folder";

    public static Map<String, List<String>> scan(Context context, String mixedFolderPath) {
        Map<String, List<String>> result = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.ORIENTATION
                    },
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " desc"
            );
            // Both a null cursor and an empty result return null rather than an empty map, so
            // callers must check for null.
            if (cursor == null) {
                result = null;
                return result;
            }

            if (cursor.getCount() <= 0) {
                cursor.close();
                cursor = null;
                result = null;
                return result;
            }
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String path = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(path)
                        && !path.contains(mixedFolderPath)
                        ) {
                    File file = new File(path);
                    // Media entries whose file no longer exists are skipped, as are files whose
                    // name starts with a dot.
                    if (!file.exists() || file.getName().startsWith(".")) {
                        cursor.moveToNext();
                        continue;
                    }

                    // Reads only the image header to fill outWidth and outHeight without
                    // allocating pixels. Undecodable files leave these at -1, so the size check
                    // below drops them.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    // For example, a 50x400 image is dropped and a 51x51 image is kept.
                    if (opts.outWidth <= 50 || opts.outHeight <= 50) {
                        cursor.moveToNext();
                        continue;
                    }

                    // group by the last two parent directories of the image
                    String[] pathItems = path.split(File.separator);
                    String folderName = NO_FOLDER;
                    // For /storage/emulated/0/DCIM/Camera/a.jpg the key is DCIM/Camera. For
                    // dir/a.jpg the split has two items, so the key is just dir.
                    if (pathItems.length > 2) {
                        folderName = pathItems[pathItems.length - 3] + File.separator + pathItems[pathItems.length - 2];
                    } else if (pathItems.length > 1) {
                        folderName = pathItems[pathItems.length - 2];
                    }

                    if (!result.containsKey(folderName)) {
                        result.put(folderName, new ArrayList<String>());
                    }
                    List<String> imgs = result.get(folderName);
                    imgs.add(path);
                }
                // This advance also covers entries rejected by the empty-path or mixed-folder
                // check.
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If an exception is thrown partway through the scan, the partly filled map is still
        // returned.
        return result;
    }

    /**
     * Uses the application context, and no completion callback is registered, so the caller is not
     * told when scanning finishes.
     */
    public static void makeSystemScan(File newFile, Context context) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{newFile.toString()},
                null, null);
    }
}
