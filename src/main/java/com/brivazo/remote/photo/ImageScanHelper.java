/*
 * Reads image rows from the MediaStore external images table and turns them into PhotoData.
 * scanAll walks every row newest first. For each entry of the filter map whose SizeKey the image
 * strictly exceeds, it groups the image by parent folder, and it returns the largest _ID seen.
 * scanIncrease reads only rows whose _ID is above a previous maximum, oldest first, into a flat
 * list and returns the new maximum; feeding each returned ID into the next call therefore yields
 * only newer rows. scanLimit filters an existing collection by size without a query.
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

public class ImageScanHelper {
    /**
     * Folder key used when the parent path is empty.
     */
    public static final String NO_FOLDER = "image_no_folder";

    static int scanAll(Context context, HashMap<PhotoServiceRemote.SizeKey,RemoteCollectionData> filterMap) {
        Cursor cursor = null;
        // This is returned on every exit path, so a failed or empty query yields 0.
        int maxRowID= 0;

        try {
            // 字段缺失时直接返回
            try {
                // The null projection fetches all columns, which includes the width and height
                // columns that getImageDimension reads by name.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            } catch (NoSuchFieldError e) {
                return maxRowID;
            }
            if (cursor == null){
                return maxRowID;
            }

            if (cursor.getCount() <= 0) {
                return maxRowID;
            }

            // 只解码图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int columnIndex;
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String wholePath = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                // The ID counts toward the maximum before the path checks, so rows skipped below
                // still advance it and are not read again by scanIncrease.
                int rawID = cursor.getInt(columnIndex);
                if (rawID > maxRowID) {
                    maxRowID = rawID;
                }


                if (TextUtils.isEmpty(wholePath)) {
                    cursor.moveToNext();
                    continue;
                }

                File photoFile = new File(wholePath);

                if (!photoFile.exists()) {
                    cursor.moveToNext();
                    continue;
                }

                // 跳过以"."开头的文件
                if (photoFile.getName().startsWith(".")) {
                    cursor.moveToNext();
                    continue;
                }

                // Images are grouped by their parent directory; for /sdcard/DCIM/Camera/a.jpg the
                // key is /sdcard/DCIM/Camera.
                String phoneFolder = photoFile.getParentFile().getAbsolutePath();
                if (TextUtils.isEmpty(phoneFolder)) {
                    phoneFolder = NO_FOLDER;
                }
                // One options object is reused for every row, since it only carries the
                // bounds-only flag and the output size.
                int[] dimensions = getImageDimension(wholePath, cursor, options);

                for (Map.Entry<PhotoServiceRemote.SizeKey, RemoteCollectionData> filterEntry : filterMap.entrySet()) {
                    PhotoServiceRemote.SizeKey filter = filterEntry.getKey();
                    RemoteCollectionData result = filterEntry.getValue();

                    // The comparison is strict: a 1080x1920 image fails a 1080x800 filter because
                    // 1080 is not greater than 1080. An image that passes several filters gets a
                    // separate PhotoData in each collection.
                    if (dimensions[0] > filter.width && dimensions[1] > filter.height) {
                        if (!result.containsKey(phoneFolder)) {
                            // Folder lists are created on first match, so a collection only holds
                            // folders with at least one qualifying image.
                            result.put(phoneFolder, new ArrayList<PhotoData>());
                        }

                        List<PhotoData> list = result.get(phoneFolder);
                        PhotoData data = new PhotoData(wholePath,dimensions[0],dimensions[1],rawID);
                        list.add(data);
                    }
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Any runtime failure ends the scan early, keeping the entries added and the maximum
            // ID reached so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return maxRowID;
    }

    static int scanIncrease(Context context, int lastMaxRowID, List<PhotoData> result) {
        Cursor cursor = null;
        int maxRowID = lastMaxRowID;

        try {
            // 字段缺失时直接返回
            try {
                // Only rows newer than the last maximum are fetched; with lastMaxRowID 120 this
                // reads rows 121 and up. Unlike scanAll, no file-existence check is made below.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " > " + lastMaxRowID, null, MediaStore.Images.Media.DATE_ADDED + " asc");
            } catch (NoSuchFieldError e) {
                return maxRowID;
            }
            if (cursor == null){
                return maxRowID;
            }
            if (cursor.getCount() == 0) {
                return maxRowID;
            }

            // 只解码图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int columnIndex;
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String wholePath = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int rawID = cursor.getInt(columnIndex);

                if (rawID > maxRowID) {
                    maxRowID = rawID;
                }

                if (TextUtils.isEmpty(wholePath)) {
                    cursor.moveToNext();
                    continue;
                }

                // 跳过以"."开头的文件
                if (new File(wholePath).getName().startsWith(".")) {
                    cursor.moveToNext();
                    continue;
                }

                int[] dimensions = getImageDimension(wholePath, cursor, options);
                PhotoData data = new PhotoData(wholePath,dimensions[0],dimensions[1],rawID);
                result.add(data);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return maxRowID;
    }

    /**
     * Returns a new collection with new lists that share the input's PhotoData objects. Folders
     * with no image strictly larger than width by height are dropped, and null or empty input
     * gives an empty collection.
     */
    static RemoteCollectionData scanLimit(RemoteCollectionData data, int width, int height) {
        RemoteCollectionData result;

        if (data == null || data.size() == 0) {
            result = new RemoteCollectionData();
        } else {
            result = new RemoteCollectionData();
            for (Map.Entry<String,ArrayList<PhotoData>> entry : data.entrySet()) {
                String key = entry.getKey();
                ArrayList<PhotoData> list = entry.getValue();
                ArrayList<PhotoData> limitList = new ArrayList<>(0);
                for (PhotoData phot : list) {
                    if (phot.width > width  && phot.height > height) {
                        limitList.add(phot);
                    }
                }
                if (limitList.size() > 0) {
                    result.put(key, limitList);
                }
            }
        }

        return result;
    }

    private static int[] getImageDimension(String path, Cursor cursor, BitmapFactory.Options options) {

        int[] dimensions = new int[2];
        // From API 16 the size is read from the cursor's width and height columns, so no file is
        // opened.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            dimensions[0] = cursor.getInt(cursor.getColumnIndex("width"));
            dimensions[1] = cursor.getInt(cursor.getColumnIndex("height"));
            return dimensions;
        }

        // With inJustDecodeBounds set, only outWidth and outHeight are filled; a failed decode
        // leaves them at -1, which never passes a non-negative size limit.
        BitmapFactory.decodeFile(path, options);
        dimensions[0] = options.outWidth;
        dimensions[1] = options.outHeight;

        return dimensions;
    }
}
