/*
 * Maps a numeric coupon type code to the factory that builds that coupon's list item view. Each
 * constant pairs its code with a single factory instance that every lookup shares.
 */
package com.brivazo.dy.shop.coupon;

import com.brivazo.dy.shop.coupon.item.FreePostageCouponViewHolder;
import com.brivazo.dy.shop.coupon.item.GoodsCouponViewHolder;
import com.brivazo.dy.shop.coupon.item.HiddenItemHolder;
import com.brivazo.dy.shop.coupon.item.PinkItemHolder;
import com.brivazo.dy.shop.coupon.item.PlainCouponViewHolder;
import com.brivazo.dy.shop.coupon.item.PurpleItemHolder;
import com.brivazo.dy.shop.coupon.item.RedCouponViewHolder;

public enum CouponType {
    /**
     * The constant at position 0 is the fallback: ofType returns its hidden-item factory for any
     * code it cannot map.
     */
    NO_MATH_TYPE(0, new HiddenItemHolder.ItemHolderFactory()),
    DEFAULT_COUPON(1, new RedCouponViewHolder.Factory2()),
    UNM_FULL_CUT_COUPON(2, new PurpleItemHolder.ItemHolderFactory()),
    PRICE_FULL_CUT_COUPON(3, new PlainCouponViewHolder.Factory2()),
    PRICE_FULL_CUT_GIVE_COUPON(4, new PinkItemHolder.ItemHolderFactory()),
    ACTIVIY_GOODS_COUPON(5, new GoodsCouponViewHolder.Factory2()),
    FREE_POSTAGE_COUPON(6, new FreePostageCouponViewHolder.Factory2()),;

    private int mType;
    private CouponViewFactory factory;

    CouponType(int type, CouponViewFactory factory){
        mType = type;
        this.factory = factory;
    }

    /**
     * Looks up by position, not by mType; this matches because each constant's code equals its
     * ordinal. Codes 1 to 6 pick their constant, while 0, negatives, and 7 or more all get
     * NO_MATH_TYPE's factory.
     */
    public static CouponViewFactory ofType(int type){
        return (type > 0 && type < CouponType.values().length) ? CouponType.values()[type].getFactory() : CouponType.values()[0].getFactory();
    }

    public int getType() {
        return mType;
    }

    public CouponViewFactory getFactory() {
        return factory;
    }
}
