/*
 * Binds one goods entry from the waterfall to a grid cell: the image, title, price, favourite
 * count and a sales or update-time line. The constructor looks up the child views once, and
 * bindData is called again each time the holder is recycled for another entry. Clicks are handed
 * to an ItemClickListener built for that entry.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.vwcheaper.R;
import com.squareup.picasso.Callback;

public class AllGoodViewHolder extends RecyclerView.ViewHolder {
    private WebImageView imageView;
    private TextView mTitleTv;
    private TextView priceTv;
    private TextView favTv;
    private TextView salesTv;
    private Drawable mPlaceholderBg;

    public AllGoodViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        imageView = (WebImageView) itemView.findViewById(R.id.image_iv);
        // The background from the layout is kept so it can serve as a placeholder again on every
        // bind.
        mPlaceholderBg = imageView.getBackground();
        mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
        priceTv = (TextView) itemView.findViewById(R.id.price_tv);
        favTv = (TextView) itemView.findViewById(R.id.fav_tv);
        salesTv = (TextView)itemView.findViewById(R.id.sales_tv);
    }

    public void bindData(final GoodsWaterfallData data) {
        // A recycled holder may have had its background cleared by an earlier load, so the
        // placeholder is put back before the new image starts loading.
        imageView.setBackgroundDrawable(mPlaceholderBg);
        imageView.setImageUrl(data.getShow().img, null, new Callback() {
            @Override
            public void onSuccess() {
                // The placeholder is removed only after a load succeeds; on error it stays
                // visible.
                imageView.setBackgroundDrawable(null);
            }

            @Override
            public void onError() {

            }
        });

        // The height is set to 1.33 times the entry's width, so a width of 300 gives a height of
        // 399.
        imageView.getLayoutParams().height = (int) (data.mWidth * 1.33f);

        mTitleTv.setText(data.title);
        priceTv.setText(data.price);
        if (data.cfav > 0) {
            favTv.setVisibility(View.VISIBLE);
            favTv.setText(data.cfav + "");
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not a count is
            // shown.
            favTv.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(new ItemClickListener(this,data));

        // The line is hidden only when both values are empty; otherwise sales volume is shown, and
        // update time takes its place when sales volume is empty.
        if(TextUtils.isEmpty(data.salesVolume)&&TextUtils.isEmpty(data.updateTime)){
            salesTv.setVisibility(View.GONE);
        }else{
            salesTv.setVisibility(View.VISIBLE);
            salesTv.setText(TextUtils.isEmpty(data.salesVolume)?data.updateTime:data.salesVolume);
        }

    }
}
