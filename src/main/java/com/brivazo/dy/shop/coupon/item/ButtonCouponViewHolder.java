/*
 * Base for coupon rows whose button claims a coupon. bindPro picks one of three states for the
 * coupon: no claim needed, claimable or already claimed. Only a claimable coupon gets a
 * ButtonClickListener. A tap passes through the DefaultPPT advice to performClick, which either
 * sends the user to login or starts the claim request, and ButtonCallback then updates the same
 * button and the coupon's claimed flag. The login helpers are fetched in bindPro and read in
 * performClick, and the listener is only attached in bindPro, so the helpers are always set before
 * a tap.
 */
package com.brivazo.dy.shop.coupon.item;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.api.ApiCallback;
import com.brivazo.dy.shop.api.ShopApi;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.model.ShopProInfoData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.IUserStatusProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class ButtonCouponViewHolder extends CouponViewHolder {

    /**
     * Set in bindPro and read by performClick to choose between opening login and claiming.
     */
    IUserStatusProvider loginChecker;

    IShopJumpBus loginNavigator;

    public ButtonCouponViewHolder(ShopCouponFragment context, View itemView) {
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
    protected void bindPro(ShopProInfoData.Pro pro, String shopId) {
        if (pro == null) {
            return;
        }
        // Refreshed from CollectManager on each bind, before any listener is attached below.
        loginChecker = CollectManager.getInstance().getCartManager();
        loginNavigator = CollectManager.getInstance().getLoginHelper();

        // When no claim is needed, the status text replaces the button.
        if (!pro.isNeedGet()) {
            //不需要领取
            actionButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            //需要单独点击领取
            actionButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            if (!pro.isAlreadGet()) {
                // Enabled is set explicitly because a recycled holder may have been disabled by an
                // earlier bind or by a successful claim.
                actionButton.setEnabled(true);//设置可用
                actionButton.setText(shopContext.getActivity().getString(R.string.bt_get));
                String campId = pro.getCampId();
                actionButton.setOnClickListener(new ButtonClickListener(this, campId, shopId, pro));
            } else {
                // For an already claimed coupon the button stays visible but disabled, so a
                // listener left from an earlier bind cannot fire.
                actionButton.setEnabled(false);
                actionButton.setText(shopContext.getActivity().getString(R.string.bt_have_got));
            }
        }
    }

    static class ButtonClickListener implements View.OnClickListener {

        private static JoinPoint.StaticPart clickStaticPart = null;

        final String campId;

        final String shopId;

        final ShopProInfoData.Pro pro;

        final ButtonCouponViewHolder holder;

        static {
            initStaticParts();
        }

        /**
         * Builds the static join point part once when the class loads, and every onClick reuses
         * it.
         */
        private static void initStaticParts() {
            Factory factory = new Factory("ButtonCouponViewHolder.java", ButtonClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.brivazo.dy.shop.shopcoupon.view.ButtonCouponViewHolder$1",
                    "android.view.View", "view", "", "void"), 52);
        }

        ButtonClickListener(ButtonCouponViewHolder holder, String campId, String shopId, ShopProInfoData.Pro pro) {
            this.holder = holder;
            this.campId = campId;
            this.shopId = shopId;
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
         * Runs only when the around advice proceeds. Without login it opens login and sets the
         * fragment to mode 3. With login it shows progress and makes the view unclickable, so
         * repeat taps cannot send a second request while one is pending.
         */
        static final void performClick(ButtonClickListener listener, View view, JoinPoint point) {
            if (!listener.holder.loginChecker.isLogin(listener.holder.shopContext.getActivity())) {
                listener.holder.loginNavigator.jumpToLogin(listener.holder.shopContext.getActivity());
                listener.holder.shopContext.setMode(3);
            } else {
                listener.holder.shopContext.showProgress();
                view.setClickable(false);
                // The callback keeps the tapped view so it can update this exact button when the
                // response arrives.
                ShopApi.requestShopCoupon(listener.campId, listener.shopId, new ButtonCallback(listener, view));
            }
        }

        @Override
        public void onClick(View v) {
            // 点击先经过 DefaultPPT 切面,再执行 performClick
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
            DefaultPPT.aspectOf().beforeClick(point);
            DefaultPPT ppt = DefaultPPT.aspectOf();
            // The order must match ButtonCouponClosure.run: listener, view, then join point.
            Object[] state = {this, v, point};
            // If the advice does not proceed, performClick is skipped and no claim is sent.
            ppt.aroundClick(new ButtonCouponClosure(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * Both result handlers do nothing once the fragment no longer has an activity.
         */
        static class ButtonCallback implements ApiCallback {

            final ButtonClickListener clickListener;

            final View view;

            ButtonCallback(ButtonClickListener clickListener, View view) {
                this.clickListener = clickListener;
                this.view = view;
                // 热补丁用的预校验占位,永不执行
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // The result is cast to MGBaseData, so any other type throws ClassCastException
                // here.
                handleSuccess((MGBaseData) obj);
            }

            public void handleSuccess(MGBaseData data) {
                if (clickListener.holder.shopContext.getActivity() != null) {
                    clickListener.holder.shopContext.hideProgress();

                    // On success the button is disabled rather than made clickable again, so the
                    // coupon cannot be claimed twice from this row.
                    view.setEnabled(false);
                    ((TextView) view).setText(clickListener.holder.shopContext.getActivity().getString(R.string.bt_have_got));
                    // Marks the coupon so that a later bindPro of this row takes the
                    // already-claimed branch.
                    clickListener.pro.setAlreadGet(true);
                    PinkToast.makeText(clickListener.holder.shopContext.getActivity(), clickListener.holder.shopContext.getActivity().getString(R.string.get_coupon_success), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (clickListener.holder.shopContext.getActivity() != null) {
                    clickListener.holder.shopContext.hideProgress();

                    // Code 8100004 is handled like success: the button is disabled and the text
                    // and flag are set to claimed. Any other code makes the button clickable again
                    // so the user can retry.
                    if (code == 8100004) {
                        view.setEnabled(false);
                        ((TextView) view).setText(clickListener.holder.shopContext.getActivity().getString(R.string.bt_have_got));
                        clickListener.pro.setAlreadGet(true);
                    } else {
                        view.setClickable(true);
                    }
                    //停留在本页面显示toast
                    PinkToast.makeText(clickListener.holder.shopContext.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
