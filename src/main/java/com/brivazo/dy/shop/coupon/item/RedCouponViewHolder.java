/*
 * Red coupon row, built by Factory2 from the shared coupon layout. initView sets the fixed
 * styling, and claiming works as in ButtonCouponViewHolder.
 */
package com.brivazo.dy.shop.coupon.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.shop.R;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.CouponViewFactory;
import com.brivazo.hotpatch.BreakPreverified;

public class RedCouponViewHolder extends ButtonCouponViewHolder {

    public RedCouponViewHolder(ShopCouponFragment context, View itemView) {
        super(context, itemView);
        // 热补丁用的预校验占位,永不执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void initView() {
        tagText.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        backgroundLayout.setBackgroundColor(Color.parseColor("#ec5648"));
        // These visibilities are only defaults. The inherited bindPro resets the button and status
        // text from the coupon's isNeedGet on each bind, so a claimable coupon still shows the
        // button.
        actionButton.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
    }

    public static class Factory2 implements CouponViewFactory {

        public Factory2() {
            // 热补丁用的预校验占位,永不执行
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public CouponViewHolder createAdapter(ShopCouponFragment fragment, ViewGroup parent) {
            CouponViewHolder viewHolder = null;
            if (fragment != null && fragment.getActivity() != null) {
                View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_shop_coupon, parent, false);
                viewHolder = new RedCouponViewHolder(fragment, itemView);
            }
            return viewHolder;
        }
    }
}
