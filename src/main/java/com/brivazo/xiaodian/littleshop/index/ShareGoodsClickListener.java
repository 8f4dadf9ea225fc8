/*
 * Click listener for the share-goods tab that opens the goods page for the activity's item.
 * onClick builds a join point and lets the DefaultPPT aspect run its before hook. It then hands an
 * around closure to the aspect, and onGoodsAction runs only when the aspect proceeds through that
 * closure.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.ShopNavigator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareGoodsClickListener implements View.OnClickListener {
    /**
     * Static part for the onClick execution, built once when the class loads and reused for every
     * click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LittleShopShareAct activity;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LittleShopShareAct.java", ShareGoodsClickListener.class);
        // The signature parts go to the AspectJ factory as strings, and the last argument is
        // recorded as the join point's source line.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopShareAct$5",
                "android.view.View", "view", "", "void"), 177);
    }

    ShareGoodsClickListener(LittleShopShareAct shareAct) {
        activity = shareAct;
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> patchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void onGoodsAction(ShareGoodsClickListener listener, View view, JoinPoint point) {
        // goodsItem is read when the click happens, so the current item of the activity is opened.
        ShopNavigator.openGoods(listener.activity, listener.activity.goodsItem.goodsId);
    }

    @Override
    public void onClick(View v) {
        // The handler runs inside the click aspect's around closure.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        // The before hook runs before the around closure is built.
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] os = {this, v, point};
        // The state order (this, view, join point) must match the casts in ShareGoodsClosure.run.
        ppt.aroundClick(new ShareGoodsClosure(os).linkClosureAndJoinPoint(69648));
    }
}
