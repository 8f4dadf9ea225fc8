/*
 * Row for free-postage coupons. initView fixes the styling and shows an extra text for excluded
 * areas. bindPro turns that text into a tappable link when the coupon lists excluded areas, or
 * into a plain full-country note when it does not. A tap on the link goes through the DefaultPPT
 * advice to performClick, which shows a ConfirmDialog with the excluded-area description and an OK
 * button that dismisses it. Factory2 builds these rows from the shared coupon layout.
 */
package com.brivazo.dy.shop.coupon.item;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivazo.shop.R;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.CouponViewFactory;
import com.brivazo.dy.shop.model.ShopProInfoData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.uikit.dialog.ConfirmDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FreePostageCouponViewHolder extends CouponViewHolder {

    /**
     * Assigned in initView during the super constructor. The field has no initializer, so this
     * class's own field setup does not overwrite that assignment.
     */
    private TextView excludeAreaText;

    public FreePostageCouponViewHolder(ShopCouponFragment context, View itemView) {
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
    public void initView() {
        excludeAreaText = (TextView) itemView.findViewById(R.id.tf_post_exclude_area);
        excludeAreaText.setVisibility(View.VISIBLE);
        tagText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public void bindPro(ShopProInfoData.Pro pro, String shopId) {
        if (pro == null) {
            return;
        }

        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.round_bg_free_post);
        effectText.setText(pro.getEffectDesc());
        backgroundLayout.setBackgroundColor(Color.parseColor("#ffc412"));
        // The action button is not touched here; only the status text is made visible.
        statusText.setVisibility(View.VISIBLE);
        //设置不包邮地区说明
        if(!TextUtils.isEmpty(pro.getExcludeAreaDesc())){
            excludeAreaText.setText(shopContext.getString(R.string.select_excluded_area));
            Drawable drawable = shopContext.getResources().getDrawable(R.drawable.ic_coupon_small_arrow);
            // 这一步必须要做,否则不会显示.
            excludeAreaText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // A new listener on each bind captures this coupon, so the dialog shows the
            // description of the coupon currently bound.
            excludeAreaText.setOnClickListener(new FreePostageClickListener(this, pro));
        } else {
            excludeAreaText.setText(shopContext.getString(R.string.free_post_full_country));
            // Both the drawable and the listener are cleared, since a recycled holder may still
            // hold the arrow and listener from a coupon with excluded areas.
            excludeAreaText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            excludeAreaText.setOnClickListener(null);
        }
    }

    /**
     * Remembers the holder and the coupon for the dialog; taps pass through the aspect first.
     */
    static class FreePostageClickListener implements View.OnClickListener {

        private static JoinPoint.StaticPart clickStaticPart = null;

        final FreePostageCouponViewHolder holder;

        final ShopProInfoData.Pro pro;

        static {
            initStaticParts();
        }

        /**
         * Builds the static join point part once when the class loads, and every onClick reuses
         * it.
         */
        private static void initStaticParts() {
            Factory factory = new Factory("FreePostageCouponViewHolder.java", FreePostageClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.brivazo.dy.shop.shopcoupon.view.FreePostageCouponViewHolder$1", "android.view.View", "v", "",
                    "void"), 55);
        }

        FreePostageClickListener(FreePostageCouponViewHolder holder, ShopProInfoData.Pro pro) {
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
         * Runs only when the around advice proceeds. The dialog text is read from the coupon at
         * tap time, and a touch outside the dialog also closes it.
         */
        static final void performClick(FreePostageClickListener listener, View view, JoinPoint point) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(listener.holder.shopContext.getActivity());
            builder.setSubTitleText(listener.pro.getExcludeAreaDesc()).setPositiveButtonText(listener.holder.shopContext.getString(R.string.know));
            ConfirmDialog dialog = builder.build();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnButtonClickListener(new FreePostageDialogListener(listener));
            dialog.show();
        }

        @Override
        public void onClick(View v) {
            // 点击先经过 DefaultPPT 切面,再执行 performClick
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
            DefaultPPT.aspectOf().beforeClick(point);
            DefaultPPT ppt = DefaultPPT.aspectOf();
            // The order must match FreePostageCouponClosure.run: listener, view, then join point.
            Object[] state = {this, v, point};
            ppt.aroundClick(new FreePostageCouponClosure(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * The OK button only dismisses the dialog, and the cancel callback does nothing.
         */
        static class FreePostageDialogListener implements ConfirmDialog.ConfirmDialogListener {

            final FreePostageClickListener clickListener;

            FreePostageDialogListener(FreePostageClickListener clickListener) {
                this.clickListener = clickListener;
                // 热补丁用的预校验占位,永不执行
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog dialog) {
            }
        }
    }

    // 优惠券的工厂类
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
                viewHolder = new FreePostageCouponViewHolder(fragment, itemView);
            }
            return viewHolder;
        }
    }
}
