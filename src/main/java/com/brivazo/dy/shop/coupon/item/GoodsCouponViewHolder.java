/*
 * Row for single-item coupons whose button opens the coupon's link instead of claiming it. It
 * fully overrides bindPro, so the login helpers and claim request of ButtonCouponViewHolder are
 * not used here. Each bind enables the button and attaches a GoodsClickListener; after the
 * DefaultPPT advice, a tap calls MG2Uri.toUriAct with the coupon link. Factory2 builds these rows.
 */
package com.brivazo.dy.shop.coupon.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.CouponViewFactory;
import com.brivazo.dy.shop.model.ShopProInfoData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GoodsCouponViewHolder extends ButtonCouponViewHolder {

    public GoodsCouponViewHolder(ShopCouponFragment context, View itemView) {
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
        // Fixed styling for this type: no icon, divider, tag or status text, and the action button
        // is shown.
        icon.setVisibility(View.GONE);
        backgroundLayout.setBackgroundColor(Color.parseColor("#9d33ff"));
        divider.setVisibility(View.GONE);
        tagText.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void bindPro(ShopProInfoData.Pro pro, String shopId) {

        if (pro == null) {
            return;
        }
        //设置领取状态
        actionButton.setEnabled(true);//设置可用
        actionButton.setText(shopContext.getActivity().getString(R.string.bt_get_now));
        // The new listener captures this coupon and replaces any listener left from an earlier
        // bind of a recycled holder.
        actionButton.setOnClickListener(new GoodsClickListener(this, pro));
    }

    static class GoodsClickListener implements View.OnClickListener {

        private static JoinPoint.StaticPart clickStaticPart = null;

        final GoodsCouponViewHolder holder;

        final ShopProInfoData.Pro pro;

        static {
            initStaticParts();
        }

        /**
         * Builds the static join point part once when the class loads, for reuse by every tap.
         */
        private static void initStaticParts() {
            Factory factory = new Factory("GoodsCouponViewHolder.java", GoodsClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.brivazo.dy.shop.shopcoupon.view.GoodsCouponViewHolder$1",
                    "android.view.View", "v", "", "void"), 45);
        }

        GoodsClickListener(GoodsCouponViewHolder holder, ShopProInfoData.Pro pro) {
            this.holder = holder;
            this.pro = pro;
            // 热补丁用的预校验占位,永不执行
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Runs only when the around advice proceeds, and skips navigation when the fragment has no
         * activity.
         */
        static final void performClick(GoodsClickListener listener, View view, JoinPoint point) {
            if (listener.holder.shopContext.getActivity() != null) {
                MG2Uri.toUriAct(listener.holder.shopContext.getActivity(), listener.pro.getLink());
            }
        }

        @Override
        public void onClick(View v) {
            // 点击先经过 DefaultPPT 切面,再执行 performClick
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
            DefaultPPT.aspectOf().beforeClick(point);
            DefaultPPT ppt = DefaultPPT.aspectOf();
            // The order must match GoodsCouponClosure.run: listener, view, then join point.
            Object[] state = {this, v, point};
            ppt.aroundClick(new GoodsCouponClosure(state).linkClosureAndJoinPoint(69648));
        }
    }

    // 单品优惠券的工厂类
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
                viewHolder = new GoodsCouponViewHolder(fragment, itemView);
            }
            return viewHolder;
        }
    }
}
