/*
 * Opens a shop's page when its name header in an order card is tapped, using the shop URL stored
 * on the SkuData that addShopItems attached it to. Clicks pass through DefaultPPT.beforeClick and
 * then aroundClick. They use a TabClickClosure5 wrapping the listener, the view and a join point
 * built from the static part created at class load.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.data.SkuData;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** default */class ShopNameClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final SkuData sku;
    final OrderListAdapter adapter;


    static
    {
        ShopNameClickListener.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderAdapter.java", ShopNameClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.list.adapter.MGOrderAdapter$5", "android.view.View", "v", "", "void"), 600);
    }

    ShopNameClickListener(final OrderListAdapter adapter, final SkuData sku) {
        this.adapter = adapter;
        this.sku = sku;
    }

    static final void handleClick(ShopNameClickListener listener, View view, JoinPoint joinPoint) {
        // isJump is false for shops carrying the excellent-shop tag, so a tap on their header does
        // nothing and logs no event.
        if(listener.sku.isJump) {
            MGVegetaGlass.instance().event("0x17000016");
            MG2Uri.toUriAct(listener.adapter.mCtx, listener.sku.getShopUrl());
        }

    }

    @Override
    public void onClick(android.view.View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        ppt.aroundClick(new TabClickClosure5(args).linkClosureAndJoinPoint(69648));

    }
}
