/*
 * Shows a shop's promotion entries in a RecyclerView, each drawn by a holder that matches its
 * promotion type. getItemViewType maps an entry's proType string to an integer code, the
 * RecyclerView passes that code back to onCreateViewHolder, and CouponType.ofType turns it into a
 * factory that builds the holder with the fragment. Binding hands every holder the whole list, the
 * shop id and a position rather than a single entry.
 */
package com.brivazo.dy.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.CouponType;
import com.brivazo.dy.shop.coupon.CouponViewFactory;
import com.brivazo.dy.shop.coupon.item.CouponViewHolder;
import com.brivazo.dy.shop.model.ShopProInfoData;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<CouponViewHolder> {
    private static final String COUPON_TYPE = "coupon";//优惠券
    private static final String ITEM_COUNT_OVER_REDUCE_TYPE = "itemCountOverReduce";//跨商品满减
    private static final String REACH_REDUCE_TYPE = "reachReduce"; //同商品满减
    private static final String REACH_GIFT_TYPE = "reachGift";//赠品
    private static final String PACKAGE_SALE_TYPE = "packageSale";//搭配购
    private static final String FREE_POSTAGE_TYPE = "freePostage";//满额包邮
    private static final String ITEM_COUNT_OVER_DISCOUNT_TYPE = "itemCountOverDiscount";

    private List<ShopProInfoData.Pro> items = new ArrayList<>();
    private ShopCouponFragment viewFactory;
    private String shopId;

    public PromotionAdapter(ShopCouponFragment fragment, List<ShopProInfoData.Pro> list, String shopId) {
        viewFactory = fragment;
        // The list is kept by reference, not copied, so clearItems empties the caller's list too,
        // and changes made by either side show up here.
        items = list;
        this.shopId = shopId;
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Return a new view holder instance.
     *
     * @param parent The container for the view to create.
     * @param type   The view type.
     */
    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        CouponViewFactory couponType = CouponType.ofType(viewType);
        return couponType.createAdapter(viewFactory, parent);
    }

    /**
     * Bind data to the view.
     *
     * @param viewHolder The view holder to update.
     * @param position   The position in the adapter.
     */
    @Override
    public void onBindViewHolder(CouponViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    public void bindHolder(CouponViewHolder coupon, int position) {
        coupon.bindData(items, shopId, position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as for an empty one.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.size() == 0 ? CouponType.NO_MATH_TYPE.getType() : getProTypeCode(position);
        return type;
    }

    /**
     * Any proType string not matched below maps to 0; for example reachGift gives 4 and
     * freePostage gives 6.
     */
    private int getProTypeCode(int pos) {
        // A null proType throws here, because a switch on a String dereferences it.
        switch (items.get(pos).getProType()) {
            case COUPON_TYPE:
                return 1;//优惠券
            case ITEM_COUNT_OVER_REDUCE_TYPE:
                return 2;//跨商品满减
            case REACH_REDUCE_TYPE:
                return 3;//满金额减钱
            case REACH_GIFT_TYPE:
                return 4;//满多少送多少
            case PACKAGE_SALE_TYPE:
                return 5;//搭配购
            case FREE_POSTAGE_TYPE:
                return 6;//满额包邮
            default:
                return 0;
        }
    }

}
