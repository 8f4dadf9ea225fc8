/*
 * Coupon-list row holder for promotions that should not appear. It inflates the usual coupon card,
 * then collapses it to a gone, zero-sized row and binds nothing, so the list keeps a position for
 * the item without drawing it.
 */
package com.brivazo.dy.shop.coupon.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.shop.R;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.CouponViewFactory;
import com.brivazo.dy.shop.model.ShopProInfoData;

/**
 * A promotion of a type the app doesn't know: its row takes no room and shows nothing.
 */
public class HiddenItemHolder extends CouponViewHolder {

    public HiddenItemHolder(ShopCouponFragment context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // Replacing the layout params with 0 by 0 also drops the size the inflated card asked for,
        // so no space is left for the row.
        itemView.setVisibility(View.GONE);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * There is nothing to show, so the promotion's data and shop id are ignored.
     */
    @Override
    protected void bindPro(ShopProInfoData.Pro pro, String shopId) {
    }

    public static class ItemHolderFactory implements CouponViewFactory {
        @Override
        public CouponViewHolder createAdapter(ShopCouponFragment fragment, ViewGroup parent) {
            // Stays null when the fragment is null or has no activity, and the caller then gets
            // null instead of a holder.
            CouponViewHolder viewHolder = null;
            if (fragment != null && fragment.getActivity() != null) {
                View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_shop_coupon, parent, false);
                viewHolder = new HiddenItemHolder(fragment, itemView);
            }
            return viewHolder;
        }
    }
}
