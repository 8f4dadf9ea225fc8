/*
 * Lists photo album buckets, one row per bucket, showing its name, its image count and its first
 * image as a cover. Covers come from the shared AlbumBitmapCache: a cached bitmap is set at once,
 * otherwise the cache loads it and calls back. Each cover ImageView carries the source path it
 * should show as its tag. The callback only draws a bitmap whose first parameter matches that tag,
 * so a recycled row does not get another bucket's cover.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.AlbumImageBucket;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.imutils.Logger;
import com.brivazo.im.ui.tools.AlbumBitmapCache;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {
    private static final String TAG = ImageBucketAdapter.class.getName();

    private Context mContext = null;
    private List<AlbumImageBucket> mImageBucketList = null;

    private AlbumBitmapCache mBitmapCache = null;

    public ImageBucketAdapter(Context context, List<AlbumImageBucket> list) {
        mContext = context;
        // The caller's list is stored as given, not copied.
        mImageBucketList = list;
        mBitmapCache = AlbumBitmapCache.getInstance();
    }

    @Override
    public int getCount() {
        return mImageBucketList == null ? 0 : mImageBucketList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageBucketList == null ? null : mImageBucketList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemHolder holder;
        if (convertView == null) {
            holder = new AlbumItemHolder();
            convertView = View.inflate(mContext, R.layout.im_item_image_pick, null);
            holder.mAlbumImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mAlbumText = (TextView) convertView.findViewById(R.id.name);
            holder.mAlbumCountText = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);
        } else {
            {
                holder = (AlbumItemHolder) convertView.getTag();
            }
            // A recycled view without a holder tag is discarded, and a fresh row is inflated in
            // its place.
            if (holder == null) {
                holder = new AlbumItemHolder();
                convertView = View.inflate(mContext, R.layout.im_item_image_pick, null);
                holder.mAlbumImage = (ImageView) convertView.findViewById(R.id.image);
                holder.mAlbumText = (TextView) convertView.findViewById(R.id.name);
                holder.mAlbumCountText = (TextView) convertView.findViewById(R.id.count);

                convertView.setTag(holder);
            }
        }

        // Reached only with a non-null list, since getCount is zero for null.
        AlbumImageBucket item = mImageBucketList.get(position);
        if (item != null) {
            String nameStr = item.bucketName;
            // Names longer than 14 characters are cut; for example, a 20-character name becomes
            // its first 14 characters plus "...", 17 characters in all.
            if (nameStr.length() > 14) {
                nameStr = nameStr.substring(0, 14) + "...";
            }
            holder.mAlbumText.setText(nameStr);

            String countStr = "(" + item.count + ")";
            holder.mAlbumCountText.setText(countStr);

            List<AlbumImageItem> imgList = item.imageList;
            if (imgList == null || imgList.size() == 0) {
                Logger.e(TAG, "no images in bucket " + item.bucketName);
                // Clearing the tag as well as the bitmap makes any load still pending for this
                // recycled row fail the tag check in the callback.
                holder.mAlbumImage.setImageBitmap(null);
                holder.mAlbumImage.setTag(null);
            } else {
                String thumnailPath = item.imageList.get(0).getThumbnailPath();
                String srcPath = item.imageList.get(0).getImagePath();
                // Tagged before the lookup, so an asynchronous load can be matched against the
                // path this row wants.
                holder.mAlbumImage.setTag(srcPath);

                Bitmap cacheBmp = mBitmapCache.getCacheBitmap(thumnailPath, srcPath);
                if (cacheBmp != null) {
                    holder.mAlbumImage.setImageBitmap(cacheBmp);
                } else {
                    mBitmapCache.displayBmp(holder.mAlbumImage, thumnailPath, srcPath, new AlbumBitmapCache.ImageCallback() {
                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                            if (imageView != null && bitmap != null) {
                                String url = (String) params[0];
                                // A mismatch means the row was rebound to another bucket while
                                // loading, so the bitmap is logged and dropped.
                                if (url != null && url.equals((String) imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    Logger.e(TAG, "callback, bmp not match");
                                }
                            } else {
                                Logger.e(TAG, "callback, bmp null");
                            }
                        }
                    });
                }
            }
        }


        return convertView;
    }

    /**
     * Holds the row's cover, name and count views, and is kept as the row view's tag.
     */
    class AlbumItemHolder {
        private ImageView mAlbumImage;
        private TextView mAlbumText;
        private TextView mAlbumCountText;
    }
}
