/*
 * Opens an item's detail page when the item image in an order card is tapped, using the item id
 * stored on the SkuData it was created with. Clicks follow the same path as the other card
 * listeners: a static part prepared once at class load, DefaultPPT.beforeClick, then
 * DefaultPPT.aroundClick with a TabClickClosure6 holding the listener, view and join point.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.view.View;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.data.SkuData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** default */class ItemDetailClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final SkuData sku;
    final OrderListAdapter adapter;


    static
    {
        ItemDetailClickListener.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderAdapter.java", ItemDetailClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.list.adapter.MGOrderAdapter$6", "android.view.View", "v", "", "void"), 639);
    }

    ItemDetailClickListener(final OrderListAdapter adapter, final SkuData sku) {
        this.adapter = adapter;
        this.sku = sku;
    }

    static final void handleClick(ItemDetailClickListener listener, View view, JoinPoint joinPoint) {
        MG2Uri.toUriAct(listener.adapter.mCtx, MGApp.sApp.getAppScheme() + "://" + "detail?iid=" + listener.sku.getItemInfoId());
    }

    @Override
    public void onClick(android.view.View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        ppt.aroundClick(new TabClickClosure6(args).linkClosureAndJoinPoint(69648));

    }
}
