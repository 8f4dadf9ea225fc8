/*
 * Supplies square image cells to an AbsListView from a list of URLs. The cell size comes from a
 * dimension resource read once in the constructor, and a single LayoutParams object is shared by
 * every cell created. getView reuses recycled WebImageViews and loads each URL at a 70dp request
 * size.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class SkuImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null, in which case the adapter reports no items.
     */
    private List<String> imageUrls;
    private AbsListView.LayoutParams imageLayoutParams;

    public SkuImageAdapter(Context context, List<String> imageUrls) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mContext = context;
        this.imageUrls = imageUrls;

        // square image size from dimension resource
        int imageSize = mContext.getResources().getDimensionPixelSize(2131361932);
        // Shared by every cell, with the same pixel size on both sides. For example, 200 px gives
        // a 200 by 200 cell.
        imageLayoutParams = new AbsListView.LayoutParams(imageSize, imageSize);
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list yields null instead of throwing. A position past the end of a
        // non-empty list still throws.
        return imageUrls == null || imageUrls.size() == 0 ? null : imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebImageView imageView;
        if (convertView == null) {
            imageView = new WebImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(2130837630);
            imageView.setLayoutParams(imageLayoutParams);
        } else {
            imageView = (WebImageView) convertView;
        }

        String url = (String) getItem(position);
        // An empty URL skips loading and clears the image a recycled view last showed.
        if (!TextUtils.isEmpty(url)) {
            // The 70dp request size is independent of the cell size set by the layout params.
            imageView.setImageUrl(url, ScreenTools.getInstance().dipToPxInt(70));
        } else {
            imageView.setImageDrawable(null);
        }

        return imageView;
    }
}
