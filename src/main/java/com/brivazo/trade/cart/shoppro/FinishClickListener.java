/*
 * Closes CartShopProAct on a click, routed through the DefaultPPT aspect. onClick builds an
 * AspectJ join point, runs beforeClick, then passes aroundClick a ShopProClickClosure whose run
 * calls finishActivity.
 */
package com.brivazo.trade.cart.shoppro;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FinishClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final CartShopProAct activity;

    static {
        // Runs once when the class loads, so clickStaticPart is set before any onClick.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("CartShopProAct.java", FinishClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.cart.shoppro.CartShopProAct$1",
                        "android.view.View", "v", "", "void"), 89);
    }

    FinishClickListener(CartShopProAct activity) {
        this.activity = activity;
    }

    // 点击的实际处理，由ShopProClickClosure调用
    static final void finishActivity(FinishClickListener listener, View view, JoinPoint point) {
        listener.activity.finish();
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The closure casts these entries by index, so reordering this array fails with a
        // ClassCastException.
        Object[] state = {this, v, point};
        ppt.aroundClick(new ShopProClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
