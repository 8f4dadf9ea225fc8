/*
 * Handles the title bar's cart entry. Each click goes through the DefaultPPT aspect: its before
 * advice runs first, then its around advice receives a closure whose run opens the cart. The
 * static part describing onClick is built once when the class initializes, so every click reuses
 * it.
 */
package com.brivazo.xiaodian.collect.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.xiaodian.net.api.impl.CollectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShopCollectBuyAct$2 implements View.OnClickListener {

    final ShopCollectBuyAct activity;

    ShopCollectBuyAct$2(ShopCollectBuyAct activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // This order must match the casts in ShopCollectActionClosure.run.
        Object[] state = {this, v, joinPoint};
        ppt.aroundClick(new ShopCollectActionClosure(state).linkClosureAndJoinPoint(69648));
    }


    final static void handleAction(ShopCollectBuyAct$2 t, View v, JoinPoint joinPoint) {
        // Opens the cart through the router held by the CollectManager singleton, passing the
        // owning activity.
        CollectManager.getInstance().getRouter().jumpToCart(t.activity);
    }



    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ShopCollectBuyAct.java", ShopCollectBuyAct$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.collect.activity.ShopCollectBuyAct$2", "android.view.View", "v", "", "void"), 171);

    }

}
