/*
 * Shows a grid of album folders. Each AlbumImageBucket becomes one cell with its name cut to 14
 * characters plus an ellipsis, its image count in parentheses, and a thumbnail of its first image.
 * Cells are recycled through a holder kept in the view tag, while the thumbnail ImageView's own
 * tag holds the path that cell should show. The shared BitmapLoader either returns a cached bitmap
 * at once or loads it later through a callback. The callback applies the bitmap only if the
 * ImageView's tag still equals the path, so a recycled cell is not painted with an earlier row's
 * image.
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
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.group.BitmapLoader;

import java.util.List;

public class AlbumBucketAdapter extends BaseAdapter {

    private static final String TAG = AlbumBucketAdapter.class.getName();

    private Context mContext;
    /**
     * May be null. getCount and getItem treat null as empty, and getView indexes it directly,
     * which is only reached when getCount reported rows.
     */
    private List<AlbumImageBucket> buckets = null;
    private BitmapLoader imageLoader;

    public AlbumBucketAdapter(Context context, List<AlbumImageBucket> data) {
        super();
        this.mContext = context;
        this.buckets = data;
        // A singleton, so its bitmap cache is shared with every other caller of
        // BitmapLoader.getInstance().
        imageLoader = BitmapLoader.getInstance();
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets == null ? null : buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumBucketViewHolder holder = null;
        if (convertView == null) {
            // 若convertView为空，为其初始化内容
            holder = new AlbumBucketViewHolder();
            convertView = View.inflate(mContext, R.layout.album_bucket_graid_item, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.bucket_name);
            holder.countView = (TextView) convertView.findViewById(R.id.bucket_count);
            convertView.setTag(holder);
        } else {
            // 若convertView不为空,从其获取ViewHolder
            holder = (AlbumBucketViewHolder) convertView.getTag();
            // A recycled view without a holder tag is discarded and a fresh one inflated, so the
            // holder fields used below are always set.
            if (holder == null) {
                holder = new AlbumBucketViewHolder();
                convertView = View.inflate(mContext, R.layout.album_bucket_graid_item, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.nameView = (TextView) convertView.findViewById(R.id.bucket_name);
                holder.countView = (TextView) convertView.findViewById(R.id.bucket_count);
                convertView.setTag(holder);
            }
        }
        AlbumImageBucket bucket = buckets.get(position);
        // A null bucket returns the view untouched, so it keeps the name, count and thumbnail of
        // whatever row used it before.
        if (bucket == null) {
            return convertView;
        }
        String bucketName = bucket.bucketName;
        // Example: a 20-character name keeps characters 0 to 13, giving 14 characters followed by
        // three dots. Names of 14 characters or fewer are shown as they are.
        if (bucketName.length() > 14) {
            bucketName = bucketName.substring(0, 14) + "...";
        }
        holder.nameView.setText(bucketName);
        holder.countView.setText("(" + bucket.count + ")");

        List<AlbumImageItem> images = bucket.imageList;
        if (images == null || images.size() == 0) {
            IMLogger.error(TAG, "no images in bucket " + bucket.bucketName);
            // Clearing the tag as well as the bitmap means a load still pending for this ImageView
            // fails the tag comparison in the callback and is dropped.
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setTag(null);
            return convertView;
        }
        String thumbImage = bucket.imageList.get(0).getImagePath();
        // The tag is set before the cache lookup and the load, so the callback below has the path
        // to compare against.
        holder.thumbnail.setTag(thumbImage);
        Bitmap cacheBmp = imageLoader.getCachedBitmap(thumbImage);
        if (cacheBmp != null) {
            holder.thumbnail.setImageBitmap(cacheBmp);
        } else {
            imageLoader.displayImage(holder.thumbnail, thumbImage, new BitmapLoader.LoadCallback() {
                @Override
                public void onLoaded(ImageView image, Bitmap bitmap, Object... extra) {
                    if (image != null && bitmap != null) {
                        // The first extra value is compared with the path now in the view's tag. A
                        // mismatch means the cell was rebound to another bucket after this load
                        // began, so the bitmap is discarded.
                        String objString = (String) extra[0];
                        if (objString != null && objString.equals((String) image.getTag()))
                            image.setImageBitmap(bitmap);
                        else
                            IMLogger.error(TAG, "callback, bmp not match");
                    } else
                        IMLogger.error(TAG, "callback, bmp null");
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the three child views of a cell so findViewById runs only when a cell is inflated.
     */
    class AlbumBucketViewHolder {
        private ImageView thumbnail;
        private TextView nameView;
        private TextView countView;
    }

}
