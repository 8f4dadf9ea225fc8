/*
 * Opens a shop page when a shop header in an order row is tapped. onClickBody records an event
 * through MGVegetaGlass and then navigates to the shop URL that getView stored on the SkuData: the
 * app scheme, "://shop?shopId=" and the shop id. onClick builds an AspectJ join point, passes it
 * to DefaultPPT's beforeClick, then packs the listener, view and join point for DefaultPPT's
 * aroundClick.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.data.SkuData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenShopClickListener implements View.OnClickListener {

    /**
     * Static join-point descriptor for onClick, built once when the class loads and reused on
     * every tap.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MGOrderSelectView.OrderAdapter adapter;
    final SkuData skuData;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGOrderSelectView.java", OpenShopClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.trade.order.buyer.list.view.MGOrderSelectView$OrderAdapter$3", "android.view.View", "v",
                "", "void"), 565);
    }

    OpenShopClickListener(MGOrderSelectView.OrderAdapter adapter, SkuData skuData) {
        this.adapter = adapter;
        this.skuData = skuData;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void onClickBody(OpenShopClickListener listener, View view, JoinPoint point) {
        MGVegetaGlass.instance().event("0x17000016");
        // Uses the URL stored on the item when the row was bound instead of building it again
        // here.
        MG2Uri.toUriAct(view.getContext(), listener.skuData.getShopUrl());
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        // The array order (listener, view, join point) matches the parameters of onClickBody.
        DefaultPPT.aspectOf().aroundClick(
                new SelectClickClosure3(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }
}
