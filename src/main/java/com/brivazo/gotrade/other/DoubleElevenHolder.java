/*
 * Binds a goods item into a card that adds an optional price-tag image and strikes through only
 * the old price itself. It reuses the PaymentBackHolder flow: the base constructor calls the
 * overridden bindView to look up this layout's ids, and the base setData calls the overridden
 * showOldPrice.
 */
package com.brivazo.gotrade.other;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.WebImageViewWithCover;
import com.brivazo.gotrade.R;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

public class DoubleElevenHolder extends PaymentBackHolder {
    /**
     * Assigned in bindView while the superclass constructor runs; since it has no initializer of
     * its own, that assignment survives the rest of construction.
     */
    protected WebImageView mIvLabel;
    public static final int VIEW_TYPE = 7;

    public DoubleElevenHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindView(View itemView) {
        mWivGoods = (WebImageViewWithCover) bindViewBy(itemView, R.id.item_wiv_content);
        mTvName = (TextView) bindViewBy(itemView, R.id.item_tv_name);
        mTvOldPrice = (TextView) bindViewBy(itemView, R.id.item_tv_old_price);
        mTvNewPrice = (TextView) bindViewBy(itemView, R.id.item_tv_new_price);
        mLlTags = (LinearLayout) bindViewBy(itemView, R.id.item_ll_tags);
        mIvLabel = (WebImageView) bindViewBy(itemView, R.id.item_iv_label);
    }

    @Override
    public void setData(GoodsWaterfallData data, View.OnClickListener listener) {
        // Base binding runs first; the label is then shown or hidden on every bind, so a recycled
        // holder never keeps a stale tag image.
        super.setData(data, listener);
        GoodsWaterfallData.ImageShow imageShow = data.getPriceTagImage();
        if (imageShow == null) {
            mIvLabel.setVisibility(View.GONE);
        }else {
            mIvLabel.setVisibility(View.VISIBLE);
            mIvLabel.setResizeImageUrl(imageShow.img, imageShow.w, imageShow.h);
        }
    }

    @Override
    protected void showOldPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            mTvOldPrice.setVisibility(View.GONE);
        }else {
            mTvOldPrice.setVisibility(View.VISIBLE);
            mTvOldPrice.setText(R.string.mgtrade_payment_wall_oldprice_label);
            // The span covers only the price, so the label set just before stays unstruck, unlike
            // the base version whose paint flag strikes the whole text.
            SpannableString spannable = new SpannableString(price);
            spannable.setSpan(new StrikethroughSpan(), 0, price.length(), 0);
            mTvOldPrice.append(spannable);
        }
    }
}
