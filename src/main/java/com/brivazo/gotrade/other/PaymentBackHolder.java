/*
 * Fills a recycled list item from a GoodsWaterfallData: image, title, prices, one tag image, and a
 * click listener on the whole item. The constructor calls the overridable bindView, so subclasses
 * map their own layout ids to the shared fields before setData runs. setData then hands old-price
 * and tag rendering to showOldPrice and showTags, which subclasses may override.
 */
package com.brivazo.gotrade.other;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.WebImageViewWithCover;
import com.brivazo.gotrade.R;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

/**
 * Usage: 支付完成回捞商品 ViewHolder基类
 */
public class PaymentBackHolder extends RecyclerView.ViewHolder {
    protected LinearLayout mLlTags;
    protected TextView mTvName, mTvNewPrice, mTvOldPrice;
    protected WebImageViewWithCover mWivGoods;
    protected View mContainer;

    public PaymentBackHolder(View itemView) {
        super(itemView);
        mContainer = itemView;
        // Runs from the constructor, so a subclass override executes before that subclass's own
        // field initializers.
        bindView(mContainer);
    }

    protected void bindView(View itemView) {
        mWivGoods = (WebImageViewWithCover) bindViewBy(itemView, R.id.image);
        mTvName = (TextView) bindViewBy(itemView, R.id.text);
        mTvNewPrice = (TextView) bindViewBy(itemView, R.id.price);
        mTvOldPrice = (TextView) bindViewBy(itemView, R.id.old_price);
        mLlTags = (LinearLayout) bindViewBy(itemView, R.id.tags);
    }

    public void setData(GoodsWaterfallData data, View.OnClickListener listener) {
        ViewGroup.LayoutParams params = mWivGoods.getLayoutParams();
        // Writes the height from the data into the image's current layout params object in place;
        // the width is not touched.
        params.height = data.imageHeight;
        mWivGoods.setScaleType(ImageView.ScaleType.FIT_XY);
        mWivGoods.setImageUrl(data.getShow().img);

        boolean hasTitle = !TextUtils.isEmpty(data.title);
        mTvName.setVisibility(!hasTitle ? View.GONE : View.VISIBLE);
        mTvName.setText(data.title);

        showOldPrice(data.oldPrice);
        mTvNewPrice.setText(data.price);

        showTags(data.getTagImage());
        mContainer.setOnClickListener(listener);
    }

    protected void showOldPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            mTvOldPrice.setVisibility(View.GONE);
            return;
        }
        mTvOldPrice.setVisibility(View.VISIBLE);
        mTvOldPrice.setText(R.string.mgtrade_payment_wall_oldprice_label);
        mTvOldPrice.append(price);
        // setPaintFlags replaces all paint flags, so the strike runs through the label text as
        // well as the price.
        mTvOldPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    protected void showTags(String tag) {
        if (TextUtils.isEmpty(tag)) {
            mLlTags.setVisibility(View.GONE);
        }else {
            // Clears the image from an earlier bind before adding the single tag, so a recycled
            // holder shows exactly one.
            mLlTags.removeAllViews();
            WebImageView ivTag = new WebImageView(mLlTags.getContext());
            ivTag.setImageUrl(tag);
            mLlTags.addView(ivTag);
            mLlTags.setVisibility(View.VISIBLE);
        }
    }

    protected <T extends View> T bindViewBy(View itemView, int resId) {
        try {
            return (T) itemView.findViewById(resId);
        } catch (ClassCastException e) {
            return null;
        }
    }
}
