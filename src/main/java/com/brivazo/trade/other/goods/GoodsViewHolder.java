/*
 * Binds one waterfall goods item to a recycled card view: a cover image at the item's height, an
 * optional title, the current price, a struck-through old price and an optional tag image. The
 * constructor calls findViews, and bind calls setOldPrice and setTagImage. All three are
 * overridable, so a subclass can change the layout ids or the price style without rewriting bind.
 */
package com.brivazo.trade.other.goods;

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
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

public class GoodsViewHolder extends RecyclerView.ViewHolder {

    protected View rootView;

    protected WebImageViewWithCover coverImage;

    protected TextView titleView;

    protected TextView priceView;

    protected TextView oldPriceView;

    protected LinearLayout tagContainer;

    public GoodsViewHolder(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        rootView = itemView;
        // findViews runs from this constructor, so a subclass override runs before the subclass's
        // own field initializers. Fields it assigns must have no initializer, or they would be
        // reset afterwards.
        findViews(rootView);
    }

    protected void findViews(View contentView) {
        coverImage = findView(contentView, R.id.product_img);
        titleView = findView(contentView, R.id.product_desc);
        priceView = findView(contentView, R.id.select_price);
        oldPriceView = findView(contentView, R.id.select_origin_price);
        tagContainer = findView(contentView, R.id.tag_container);

    }

    public void bind(GoodsWaterfallData data, View.OnClickListener clickListener) {
        int imgHeight = data.imageHeight;
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        // The cover height comes from each item's data, so a reused holder is resized on every
        // bind.
        params.height = imgHeight;
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImage.setImageUrl(data.getShow().img);

        boolean hasTitle = !TextUtils.isEmpty(data.title);
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        titleView.setText(data.title);

        setOldPrice(data.oldPrice);

        priceView.setText(data.price);
        setTagImage(data.getTagImage().getImg());
        rootView.setOnClickListener(clickListener);
    }

    protected void setOldPrice(String oldPrice) {
        if (!TextUtils.isEmpty(oldPrice)) {
            oldPriceView.setText(R.string.coin_symbol);
            oldPriceView.append(oldPrice);
            // setPaintFlags strikes through the whole text, coin symbol included, and replaces any
            // other paint flags on the view.
            oldPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // An empty old price clears the text but leaves the view visible.
            oldPriceView.setText("");
        }
    }

    protected void setTagImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            // Hiding keeps the old children; the else branch replaces them before showing the
            // container.
            tagContainer.setVisibility(View.GONE);
        } else {

            // Previous children are removed first, so a recycled holder does not stack tag images.
            tagContainer.removeAllViews();
            WebImageView v = new WebImageView(tagContainer.getContext());
            v.setImageUrl(imageUrl);
            tagContainer.addView(v);
            tagContainer.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View root, int resId) {
        try {
            return (T) root.findViewById(resId);
        } catch (ClassCastException e) {
            return null;
        }
    }
}
