/*
 * Supplies square thumbnail image views for a list or grid from a list of URL strings, one cell
 * per URL. Each new cell is a center-cropped WebImageView sized by the side length given to the
 * constructor and shown over a placeholder background, and recycled cells are reused as they come.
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
import com.brivazo.detail.coreapi.data.DetailTopImage;

import java.util.List;

public class DetailRateImageAdapter extends BaseAdapter{
    private Context mCtx;
    private List<String> mUrlList;
    private List<DetailTopImage> mBigList;
    /**
     * Shared by every cell created here, so all cells have the same width and height.
     */
    private AbsListView.LayoutParams mImageViewLayoutParams;

    public DetailRateImageAdapter(Context cxt, List<String> list, List<DetailTopImage> big, int imageViewSize) {
        mCtx = cxt;
        mUrlList = list;
        mBigList = big;
        mImageViewLayoutParams = new AbsListView.LayoutParams(imageViewSize, imageViewSize);
    }

    @Override
    public int getCount() {
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null, which getView treats like an empty URL.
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
            image = new WebImageView(mCtx);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.drawable.detail_default_item_bg_small);
            image.setLayoutParams(mImageViewLayoutParams);
        } else {
            image = (WebImageView) convertView;
        }

        String url = (String) getItem(position);
        // Empty or null URLs skip loading, so a recycled cell keeps the image it already showed.
        if(!TextUtils.isEmpty(url)) {
            image.setImageUrl(url);
        }
        return image;
    }
}
