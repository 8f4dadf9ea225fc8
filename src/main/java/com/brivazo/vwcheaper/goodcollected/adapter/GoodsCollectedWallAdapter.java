/*
 * Inflates one card layout per item and fills it from a waterfall item. The product image is sized
 * to the item's own height, and the card shows a title, prices, an optional tag cover and an
 * optional VIP price, with a click that routes to the item's link. The base adapter supplies the
 * context and the item list. onCreateViewHolder builds a holder that caches the card's views once,
 * and onBindViewHolder hands each position's item to that holder's setData.
 */
package com.brivazo.vwcheaper.goodcollected.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.route.VW2UriRouter;
import com.brivazo.vwcheaper.view.DeprecatedText;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

/**
 * Waterfall adapter that binds VWWaterfallItemData items to
 * goods_collected_wall_item_ly cards.
 */
public class GoodsCollectedWallAdapter extends MGBaseWaterfallAdapter {

    public GoodsCollectedWallAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card layout params from the
        // RecyclerView, leaving the adding of the view to the RecyclerView.
        View v = LayoutInflater.from(mCtx).inflate(R.layout.goods_collected_wall_item_ly, parent, false);
        GoodsCollectedHolder goodsCollectedHolder = new GoodsCollectedHolder(v);
        return goodsCollectedHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast assumes every list item is a VWWaterfallItemData.
        VWWaterfallItemData wallData = (VWWaterfallItemData) getItem(pos);
        GoodsCollectedHolder goodsCollectedHolder = (GoodsCollectedHolder) holder;
        goodsCollectedHolder.setData(wallData);
    }

    /**
     * Caches the card's child views so a recycled row is rebound without looking them up again.
     */
    class GoodsCollectedHolder extends RecyclerView.ViewHolder {

        WebImageView mGoodImg;
        WebImageView mCoverImg;
        TextView mPriceTv;
        TextView mVipPriceTv;
        TextView mTitleTv;
        DeprecatedText moldPriceTv;
        View mItemView;

        public GoodsCollectedHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mGoodImg = (WebImageView) itemView.findViewById(R.id.good_img);
            mCoverImg = (WebImageView) itemView.findViewById(R.id.good_cover);
            mTitleTv = (TextView) itemView.findViewById(R.id.good_title);
            mVipPriceTv = (TextView) itemView.findViewById(R.id.vip_price);
            mPriceTv = (TextView) itemView.findViewById(R.id.price);
            moldPriceTv = (DeprecatedText) itemView.findViewById(R.id.old_price);
        }

        public void setData(final VWWaterfallItemData item) {
            // Each bind sets every view, since a recycled holder still shows whatever the previous
            // item left in it.
            mGoodImg.setImageUrl(item.getShow().img);
            //使用ViewGrup的LayoutParams来改变控件的height
            mGoodImg.getLayoutParams().height = item.imageHeight;
            mTitleTv.setText(item.title);
            mPriceTv.setText(item.price);
            moldPriceTv.setText(item.oldPrice);
            // Only the first tag image url is shown. INVISIBLE rather than GONE keeps the cover's
            // space, so cards with and without a tag lay out the same.
            if (item.tagImageList != null && item.tagImageList.size() != 0) {
                mCoverImg.setVisibility(View.VISIBLE);
                mCoverImg.setImageUrl(item.tagImageList.get(0));
            } else {
                mCoverImg.setVisibility(View.INVISIBLE);
            }

            // The VIP price shows only for a non-null, non-empty string; INVISIBLE hides it but
            // keeps its space in the card.
            if (item.price_vip != null && !item.price_vip.isEmpty()) {
                mVipPriceTv.setVisibility(View.VISIBLE);
                mVipPriceTv.setText(item.price_vip);
            } else {
                mVipPriceTv.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on each bind and captures this item, so a recycled card opens
            // its current item's link rather than an earlier one.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VW2UriRouter.toUriAct(v.getContext(), item.link);
                }
            });
        }
    }
}
