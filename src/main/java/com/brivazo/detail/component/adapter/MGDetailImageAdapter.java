/*
 * Shows a product's original images as a vertical list, each scaled so its width fills the screen
 * minus a horizontal margin on both sides and its height keeps the image's aspect ratio. The
 * margin is applied as left and right padding on each row, so it should be set before rows are
 * drawn; rows drawn earlier keep the old padding until they are bound again.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixronex.image.WebImageView;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.GoodsDetailData;

import java.util.List;

public class MGDetailImageAdapter extends BaseAdapter {

    private List<GoodsDetailData.OriginalImage> mImages;
    private LayoutInflater mInflater;
    private int mScreenWidth;
    /**
     * Padding per side in pixels; it is subtracted twice from the screen width when scaling.
     */
    private int mHorizontalMargin = 0;

    public MGDetailImageAdapter(Context cxt, List<GoodsDetailData.OriginalImage> images) {
        mImages = images;
        mInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScreenWidth = cxt.getResources().getDisplayMetrics().widthPixels;
    }

    public void setHorizontalMargin(int margin) {
        mHorizontalMargin = margin;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages == null ? null : mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebImageView image;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.detail_image_item, parent, false);
            image = (WebImageView) convertView.findViewById(R.id.detail_image_view_item);
        } else {
            image = (WebImageView) convertView;
        }
        GoodsDetailData.OriginalImage img = mImages.get(position);
        if (img != null) {
            int w = img.w;
            int h = img.h;
            // For example a 1080-pixel screen, a 20-pixel margin and an 800×600 image give 1040 /
            // 800 = 1.3 and a height of 780; the row itself still gets the full screen width, with
            // the padding on each side.
            float factor = (mScreenWidth - mHorizontalMargin * 2) / (w * 1.0f);
            float height = h * factor;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mScreenWidth, (int) height);
            image.setLayoutParams(layoutParams);
            String url = img.img;
            if (!TextUtils.isEmpty(url)) {
                image.setImageUrl(url);
            }
        }
        convertView.setPadding(mHorizontalMargin, 0, mHorizontalMargin, 0);
        return convertView;
    }
}
