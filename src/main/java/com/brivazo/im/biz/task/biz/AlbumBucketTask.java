/*
 * Scans the media store once per run on TaskManager's thread and groups the image paths by their
 * parent folder. It then hands the map to AlbumHelper to make the buckets, which become the task's
 * result.
 */
package com.brivazo.im.biz.task.biz;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brivazo.im.biz.task.BaseTask;
import com.brivazo.im.ui.group.AlbumHelper;
import com.brivazo.remote.photo.ImageInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's pictures by their folder, for the chat's album picker: the media store's images,
 * newest first, grouped by the folder that holds them, made into the album's buckets.
 */
public class AlbumBucketTask extends BaseTask {
    private final Context context;

    public AlbumBucketTask(Context context) {
        // Keeps the application context so the task does not hold on to a screen's context.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Object doTask() {
        // Keeps insertion order: the query is newest first, so the folder of the newest picture
        // comes first.
        Map<String, ArrayList<ImageInfo2>> folders = new LinkedHashMap<String, ArrayList<ImageInfo2>>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Column 1 is DATA and column 0 is _ID, following the projection's order; rows
                // with no path are skipped.
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                // For example, /sdcard/DCIM/a.jpg goes under /sdcard/DCIM.
                String folder = new File(path).getParent();
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<ImageInfo2>());
                }
                folders.get(folder).add(new ImageInfo2(path, 0, 0, cursor.getInt(0)));
            }
        } catch (RuntimeException e) {
            // A failed query or read keeps the folders found so far, and buildBuckets still runs
            // on them, even if there are none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return AlbumHelper.getInstance().buildBuckets(folders);
    }
}
