/*
 * Reads the device media store through the app's ContentResolver and turns photos grouped by
 * folder into AlbumImageBucket lists. The single instance also holds a target bucket and an image
 * selection that callers share through its accessors. getImagesBucketListFromMap first re-queries
 * the thumbnail table via getThumbnailList, then builds one bucket per map entry and attaches each
 * photo's thumbnail path by image id. getOriginalAlbumList loads the audio albums table into
 * mAlbumList, and getOriginalImagePath resolves one image id to its file path. The resolver is
 * taken once in the constructor; if it is null, each query's exception is caught and the method
 * yields null.
 */
package com.brivazo.im.ui.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.brivazo.im.biz.entity.AlbumImageBucket;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.im.sdk.APPEntrance;
import com.brivazo.remote.photo.PhotoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 辅助工具类,用于帮助用户获取相册中的图片
 */
public class AlbumHelper {

    private static final String TAG = "AlbumHelper";
    private Context mContext;
    private ContentResolver mContentResolver;
    /**
     * Maps an image id, as a decimal string, to its thumbnail file path. It is replaced on every
     * getImagesBucketListFromMap call.
     */
    private Map<String, String> mThumbnailList;
    /**
     * One map per audio album row, filled by getOriginalAlbumList. It becomes null when the query
     * returns no cursor or reading the rows fails.
     */
    private List<HashMap<String, String>> mAlbumList;
    /**
     * This field and mSelectAlbumImageMap are only set and read through the accessors at the end;
     * nothing else in this class uses them.
     */
    private AlbumImageBucket mTargetAlbumImageBucket;
    private Map<Integer, AlbumImageItem> mSelectAlbumImageMap;
    private static AlbumHelper mInstance = null;

    private AlbumHelper() {
        mContext = null;
        mContentResolver = null;
        mThumbnailList = new HashMap<String, String>();
        mAlbumList = new ArrayList<HashMap<String, String>>();
        mTargetAlbumImageBucket=null;
        mSelectAlbumImageMap=null;
        Context context = APPEntrance.getInstance().getContext();
        if(context!=null){
            mContext = context;
            mContentResolver = mContext.getContentResolver();
        }
    }
    public static AlbumHelper getInstance() {
        if (mInstance == null) {
            synchronized(AlbumHelper.class){
                if(mInstance==null){
                    mInstance = new AlbumHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * The raw map must hold String keys with ArrayList<PhotoData> values, because each value is
     * cast to ArrayList below. Returns null when the map is null or the thumbnail query fails; an
     * empty map gives an empty list.
     */
    public List<AlbumImageBucket> getImagesBucketListFromMap(Map map) {
        Iterator<Entry<String, List<PhotoData>>> it;

        List<AlbumImageBucket> bucketList=null;
        if(map==null){
            return bucketList;
        }
        mThumbnailList=getThumbnailList();
        if(mThumbnailList==null){
            return bucketList;
        }
        bucketList=new ArrayList<AlbumImageBucket>();
        it = map.entrySet().iterator();
          while(it.hasNext())
          {
              Entry<String, List<PhotoData>> pairs = it.next();
              String bucketKey = pairs.getKey();
              ArrayList<PhotoData> photoList = (ArrayList<PhotoData>)pairs.getValue();
              AlbumImageBucket bucket = new AlbumImageBucket();
              try{
                  // Example: the key "/sdcard/DCIM/Camera" gives "Camera". A key without a slash
                  // keeps the whole key, since lastIndexOf returns -1 and the start becomes 0. A
                  // null key throws, and the bucket name falls back to "".
                  int startIndex=bucketKey.lastIndexOf('/')+1;
                  int endIndex=bucketKey.length();
                  bucket.bucketName = bucketKey.substring(startIndex,endIndex);
              }catch(Exception ex){
                  ex.printStackTrace();
                  bucket.bucketName = "";
              }

              bucket.imageList = new ArrayList<AlbumImageItem>();

              bucket.count = photoList.size();
              Iterator<PhotoData> photoDataIt=photoList.iterator();
              while(photoDataIt.hasNext()){
                  PhotoData photo=photoDataIt.next();
                  String imageId = String.valueOf(photo.rawID);
                  AlbumImageItem image = new AlbumImageItem();
                  image.setImageId(imageId);
                  image.setImagePath(photo.path);
                  // A photo with no thumbnail row gets a null thumbnail path, which
                  // AlbumBitmapCache.displayBmp treats as absent and decodes the source instead.
                  image.setThumbnailPath(mThumbnailList.get(imageId));
                  bucket.imageList.add(image);
              }
              bucketList.add(bucket);
          }

        return bucketList;
    }

    /**
     * Returns null when the query throws or gives no cursor. The cursor is closed in every case.
     */
    public Map<String, String> getThumbnailList() {
        String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
        Cursor cursor = null;
        Map<String,String> result =null;
        try {
            cursor = mContentResolver.query( Thumbnails.EXTERNAL_CONTENT_URI, projection,null, null, null);
            Map<String,String> list = getThumbnailColumnData(cursor);
            result = list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private Map<String, String> getThumbnailColumnData(Cursor cursor) {
        if(cursor==null){
            return null;
        }
        Map<String,String> resultList=null;
        try{
            resultList=new HashMap<String, String>();
            // An empty cursor yields an empty map rather than null.
            if (cursor.moveToFirst()) {
                int _id;
                int image_id;
                String image_path;
                int _idColumn = cursor.getColumnIndex(Thumbnails._ID);
                int image_idColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
                int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
                do {
                    _id = cursor.getInt(_idColumn);
                    image_id = cursor.getInt(image_idColumn);
                    image_path = cursor.getString(dataColumn);
                    // If several thumbnail rows share one image id, the row read last wins.
                    resultList.put("" + image_id, image_path);
                } while (cursor.moveToNext());
            }
        }catch(Exception ex){
            resultList=null;
            ex.printStackTrace();
        }
        return resultList;
    }

    public void getOriginalAlbumList() {
        String[] projection = { Albums._ID, Albums.ALBUM, Albums.ALBUM_ART, Albums.ALBUM_KEY, Albums.ARTIST, Albums.NUMBER_OF_SONGS };
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(Albums.EXTERNAL_CONTENT_URI, projection, null, null, null);
            mAlbumList = getAlbumColumnData(cursor);
            // The early return still runs the finally block, so the cursor is closed. When the
            // query throws, mAlbumList keeps its previous value.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private List<HashMap<String, String>> getAlbumColumnData(Cursor cursor){
        if(cursor==null){
            return null;
        }
        List<HashMap<String, String>> list = null;
        try{
            list=new ArrayList<HashMap<String, String>>();
            if (cursor.moveToFirst()) {
                int _id;
                String album;
                String albumArt;
                String albumKey;
                String artist;
                int numOfSongs;
                int _idColumn = cursor.getColumnIndex(Albums._ID);
                int albumColumn = cursor.getColumnIndex(Albums.ALBUM);
                int albumArtColumn = cursor.getColumnIndex(Albums.ALBUM_ART);
                int albumKeyColumn = cursor.getColumnIndex(Albums.ALBUM_KEY);
                int artistColumn = cursor.getColumnIndex(Albums.ARTIST);
                int numOfSongsColumn = cursor.getColumnIndex(Albums.NUMBER_OF_SONGS);
                do {
                    _id = cursor.getInt(_idColumn);
                    album = cursor.getString(albumColumn);
                    albumArt = cursor.getString(albumArtColumn);
                    albumKey = cursor.getString(albumKeyColumn);
                    artist = cursor.getString(artistColumn);
                    numOfSongs = cursor.getInt(numOfSongsColumn);
                    HashMap<String,String> hash=new HashMap<String,String>();
                    hash.put(Albums._ID, _id+ "");
                    hash.put(Albums.ALBUM, album);
                    // Three keys are literal names rather than column constants, so readers of
                    // mAlbumList must use "albumArt", "albumKey" and "numOfSongs" exactly.
                    hash.put("albumArt", albumArt);
                    hash.put("albumKey", albumKey);
                    hash.put(Albums.ARTIST, artist);
                    hash.put("numOfSongs", numOfSongs+ "");
                    list.add(hash);
                } while (cursor.moveToNext());
            }

        }catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public String getOriginalImagePath(String image_id) {
        String path = null;
        String[] projection = { Media._ID, Media.DATA };
        Cursor cursor = null;
        try {
            // The id is bound as a selection argument rather than concatenated into the query.
            cursor = mContentResolver.query(Media.EXTERNAL_CONTENT_URI, projection, Media._ID + "=?",
                    new String[] { image_id }, null);
            if (cursor != null) {
                // When no row matches, moveToFirst returns false and the getString call fails. The
                // exception is caught and null is returned.
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex(Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public AlbumImageBucket getTargetAlbumImageBucket() {
        return mTargetAlbumImageBucket;
    }
    public void setTargetAlbumImageBucket(AlbumImageBucket bucket) {
        mTargetAlbumImageBucket = bucket;
    }

    public Map<Integer, AlbumImageItem> getSelectAlbumImageMap() {
        return mSelectAlbumImageMap;
    }
    public void setSelectAlbumImage(Map<Integer, AlbumImageItem> map) {
        mSelectAlbumImageMap=map;
    }
}
