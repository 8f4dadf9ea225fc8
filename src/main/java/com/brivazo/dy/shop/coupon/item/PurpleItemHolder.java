/*
 * Coupon-list row holder built on the same coupon card as the other promotion holders. initView
 * strips the icon, tag text and action button and sets a different background colour on
 * backgroundLayout. The terms are bound by the inherited bindPro. The nested factory returns null
 * instead of a holder when the fragment or its activity is missing.
 */
package com.brivazo.dy.shop.coupon.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.shop.R;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.CouponViewFactory;

/**
 * A promotion of a reduction for a count of goods (no coupon to claim): its terms on a purple card.
 */
public class PurpleItemHolder extends CouponViewHolder {

    public PurpleItemHolder(ShopCouponFragment context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // The three views are hidden in code rather than in the layout, because item_shop_coupon
        // is shared with the pink and hidden holders.
        icon.setVisibility(View.GONE);
        tagText.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        backgroundLayout.setBackgroundColor(Color.parseColor("#7a5cff"));
    }

    public static class ItemHolderFactory implements CouponViewFactory {
        @Override
        public CouponViewHolder createAdapter(ShopCouponFragment fragment, ViewGroup parent) {
            CouponViewHolder viewHolder = null;
            if (fragment != null && fragment.getActivity() != null) {
                // The parent is passed only so the inflated card gets fitting layout params;
                // attaching is left to the list.
                View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_shop_coupon, parent, false);
                viewHolder = new PurpleItemHolder(fragment, itemView);
            }
            return viewHolder;
        }
    }
}
