/*
 * Variant goods card that reads its views from a different layout and adds an optional price-tag
 * image. bind runs the base binding first, which through dynamic dispatch uses this class's
 * setOldPrice, and then shows or hides the price-tag image.
 */
package com.brivazo.trade.other.goods;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

public class PriceTagGoodsViewHolder extends GoodsViewHolder {

    public static final int TYPE_PRICE_TAG = 7;

    protected WebImageView priceTagImage;

    public PriceTagGoodsViewHolder(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void findViews(View contentView) {
        coverImage = findView(contentView, R.id.product_image);
        titleView = findView(contentView, R.id.product_title);
        oldPriceView = findView(contentView, 2131691797);
        priceView = findView(contentView, 2131691800);
        tagContainer = findView(contentView, R.id.layout_tag_image);
        // priceTagImage has no field initializer, so this assignment survives even though it runs
        // inside the superclass constructor.
        priceTagImage = findView(contentView, R.id.price_tag_img);
    }

    @Override
    public void bind(GoodsWaterfallData data, View.OnClickListener clickListener) {
        super.bind(data, clickListener);
        GoodsWaterfallData.ImageShow show = data.getPriceTagImage();
        if (show == null) {
            priceTagImage.setVisibility(View.GONE);
        } else {
            priceTagImage.setVisibility(View.VISIBLE);
            // The image is loaded at the width and height given in the data.
            priceTagImage.setResizeImageUrl(show.img, show.w, show.h);
        }
    }

    @Override
    protected void setOldPrice(String oldPrice) {
        // Unlike the base class, an empty old price hides the view. Only the number is struck
        // through, by a span, and the coin symbol stays plain.
        if (TextUtils.isEmpty(oldPrice)) {
            oldPriceView.setVisibility(View.GONE);
        } else {
            oldPriceView.setVisibility(View.VISIBLE);
            oldPriceView.setText(R.string.coin_symbol);
            SpannableString strikeThroughPrice = new SpannableString(oldPrice);
            strikeThroughPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), 0);
            oldPriceView.append(strikeThroughPrice);
        }
    }
}
