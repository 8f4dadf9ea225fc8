/*
 * Feeds a grid of fixed-size square thumbnails from URL strings, one center-cropped WebImageView
 * per URL. The square side comes from the detail_image_thumbnail_size dimension resource,
 * converted to pixels once in the constructor, and the same layout params are shared by every new
 * cell.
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
import com.brivazo.detail.component.R;

import java.util.List;

public class MGDetailGridImageAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> mUrlList;
    private AbsListView.LayoutParams mImageViewLayoutParams;

    public MGDetailGridImageAdapter(Context cxt, List<String> list) {
        mContext = cxt;
        mUrlList = list;
        int edgeLength = cxt.getResources().getDimensionPixelSize(R.dimen.detail_image_thumbnail_size);
        mImageViewLayoutParams = new AbsListView.LayoutParams(edgeLength, edgeLength);

    }

    @Override
    public int getCount() {
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list yields null here, and getView then skips loading.
        return mUrlList == null || mUrlList.size() == 0 ? null : mUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebImageView image = null;
        if (convertView == null) {
            image = new WebImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.drawable.detail_default_item_bg_small);
            image.setLayoutParams(mImageViewLayoutParams);
        } else {
            // Recycled cells already carry the crop mode, placeholder and size, so only the URL is
            // set below.
            image = (WebImageView) convertView;
        }

        String url = (String) getItem(position);
        // A null or empty URL leaves a recycled cell showing its previous image.
        if(!TextUtils.isEmpty(url)) {
            image.setImageUrl(url);
        }
        return image;
    }

}
