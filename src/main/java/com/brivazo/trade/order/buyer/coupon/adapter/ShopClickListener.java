/*
 * Handles a tap on a CouponListAdapter row by opening the shop of the coupon at that row's
 * position. onClick builds a join point for the click and passes it to the DefaultPPT aspect's
 * before advice and then its around advice. The around advice reaches openShop through
 * ClickClosure. The static join-point descriptor is built once, when the class loads.
 */
package com.brivazo.trade.order.buyer.coupon.adapter;

import android.text.TextUtils;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShopClickListener implements View.OnClickListener {

    /**
     * Position captured when the row was bound; the coupon is fetched from the adapter only when
     * the click happens.
     */
    final int position;
    final CouponListAdapter adapter;



    ShopClickListener(CouponListAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Routed through the click aspect, which runs openShop via ClickClosure
        JoinPoint jp = Factory.makeJP(clickJoinPoint, this, this, v);
        // The before advice always runs first, and the around advice receives a closure that
        // carries the same join point.
        DefaultPPT.aspectOf().beforeClick(jp);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order must match the casts in ClickClosure.run: listener, then view, then join
        // point.
        Object[] state = {this, v, jp};
        // If the around advice does not proceed with this closure, openShop is never called.
        ppt.aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The bounds check covers a list that shrank after the row was bound. The shop opens only with
     * a non-null context, a non-null coupon and a non-empty shop id. An event is logged before the
     * shop page is opened with that id and "2".
     */
    static final void openShop(ShopClickListener shopClickListener, View v, JoinPoint jp) {
        if (shopClickListener.position < shopClickListener.adapter.coupons.size()) {
            CouponData data = shopClickListener.adapter.coupons.get(shopClickListener.position);
            if (shopClickListener.adapter.mContext != null && data != null
                    && !TextUtils.isEmpty(data.getShopId())) {
                MGVegetaGlass.instance().event("");
                OrderNavigator.openShopPage(shopClickListener.adapter.mContext, data.getShopId(), "2");
            }
        }
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Describes the execution of a public onClick(View) returning void, so the aspect receives the
     * same static part on every click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MGCouponListAdapter.java", ShopClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.coupon.adapter.MGCouponListAdapter$1", "android.view.View", "", "", "void"), 116);
    }
}
