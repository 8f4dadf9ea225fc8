/*
 * Converts an album map keyed by folder path into bucket objects, and holds, in one shared
 * instance, the bucket and the image map currently selected. buildBuckets keeps no state and
 * returns a new list on each call. The current bucket and image map are plain fields that callers
 * set and read with no locking.
 */
package com.brivazo.im.ui.group;

import com.brivazo.im.biz.entity.AlbumImageBucket;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.remote.photo.ImageInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumHelper {
    private static final String TAG = "AlbumHelper";

    private static AlbumHelper instance = null;

    /**
     * 选择的bucket
     */
    private AlbumImageBucket currentBucket = null;

    /**
     * 选择的图片
     */
    private Map<Integer, AlbumImageItem> imageMap = null;

    /**
     * Creates the shared instance on first use and checks again inside the class lock, so a thread
     * that waited on the lock reuses the object the first thread built.
     */
    public static AlbumHelper getInstance() {
        if (instance == null) {
            synchronized (AlbumHelper.class) {
                if (instance == null) {
                    instance = new AlbumHelper();
                }
            }
        }
        return instance;
    }

    private AlbumHelper() {

    }

    /**
     * 构建bucket列表
     */
    public List<AlbumImageBucket> buildBuckets(Map albumMap) {
        // A null map gives null rather than an empty list, so callers must handle both results.
        if(albumMap == null) {

            return null;
        }

        List<AlbumImageBucket> bucketList = new ArrayList<AlbumImageBucket>();
        // The raw map is cast without checking, so a key or value of another type surfaces as a
        // ClassCastException when it is read below, outside the try.
        for (Map.Entry<String, ArrayList<ImageInfo2>> entry : ((Map<String, ArrayList<ImageInfo2>>) albumMap).entrySet()) {
            String albumName = entry.getKey();
            List<ImageInfo2> images = entry.getValue();

            AlbumImageBucket bucket = new AlbumImageBucket();
            try {
                // Keeps the text after the last slash, so "a/b/Photos" gives "Photos". With no
                // slash, lastIndexOf returns -1 and the start index becomes 0, so the whole name
                // is kept. A null key throws inside the try, and the name falls back to empty.
                bucket.bucketName = albumName.substring(albumName.lastIndexOf('/') + 1, albumName.length());
            } catch (Exception e) {
                e.printStackTrace();
                bucket.bucketName = "";
            }

            bucket.imageList = new ArrayList<AlbumImageItem>();
            // Taken from the source list, so after the loop it equals imageList's size. A null
            // value list throws here, uncaught.
            bucket.count = images.size();
            for (ImageInfo2 image : images) {
                String imageId = String.valueOf(image.rawID);
                AlbumImageItem imageItem = new AlbumImageItem();
                imageItem.setImageId(imageId);
                imageItem.setImagePath(image.path);
                bucket.imageList.add(imageItem);
            }
            bucketList.add(bucket);
        }

        return bucketList;
    }

    /**
     * 获取当前选择的bucket
     */
    public AlbumImageBucket getCurrentBucket() {
        return currentBucket;
    }

    /**
     * 设置当前选择的bucket
     */
    public void setCurrentBucket(AlbumImageBucket currentBucket) {
        this.currentBucket = currentBucket;
    }

    public Map<Integer, AlbumImageItem> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<Integer, AlbumImageItem> map) {
        imageMap = map;
    }

}
