/*
 * Creates the view holder for one coupon item, given the hosting fragment and the parent view
 * group.
 */
package com.brivazo.dy.shop.coupon;

import android.view.ViewGroup;

import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.item.CouponViewHolder;

public interface CouponViewFactory {

    /**
     * 创建对应的红包
     */
    CouponViewHolder createAdapter(ShopCouponFragment shopCouponFragment, ViewGroup parent);
}
