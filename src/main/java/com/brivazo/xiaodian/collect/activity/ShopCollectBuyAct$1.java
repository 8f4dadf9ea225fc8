/*
 * Handles the title bar's back icon. Each click goes through the DefaultPPT aspect: its before
 * advice runs first, then its around advice receives a closure whose run finishes the owning
 * activity. The static part describing onClick is built once in the static initializer, before any
 * click can arrive.
 */
package com.brivazo.xiaodian.collect.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShopCollectBuyAct$1 implements View.OnClickListener {

    final ShopCollectBuyAct activity;

    ShopCollectBuyAct$1(ShopCollectBuyAct activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // This order must match the casts in ShopCollectBackClosure.run.
        Object[] state = {this, v, joinPoint};
        ppt.aroundClick(new ShopCollectBackClosure(state).linkClosureAndJoinPoint(69648));
    }


    /**
     * Static so that the closure can call it with the listener passed in explicitly.
     */
    final static void finishActivity(ShopCollectBuyAct$1 t, View v, JoinPoint joinPoint) {
        t.activity.finish();
    }



    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ShopCollectBuyAct.java", ShopCollectBuyAct$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.collect.activity.ShopCollectBuyAct$1", "android.view.View", "v", "", "void"), 158);

    }

}
