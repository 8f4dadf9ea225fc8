/*
 * Closes the adapter's share popup when the full-screen share view is tapped outside its inner
 * container, which consumes its own taps. onClick records an AspectJ join point, calls beforeClick
 * on DefaultPPT, then passes a DismissPopupOnClickClosure built from itself, the view and the join
 * point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DismissPopupOnClickListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    DismissPopupOnClickListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void dismissPopupOnClick(DismissPopupOnClickListener dismissPopupOnClickListener, View view, JoinPoint joinPoint) {

        // popupWindow is read at click time. This listener is only attached to the view that
        // showPopup places in a popup, and showPopup assigns popupWindow before showing it, so it
        // is set here.
        dismissPopupOnClickListener.adapter.popupWindow.dismiss();
    }

    /**
     * Built once by the static initializer before any instance exists, so every onClick finds it
     * set.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", DismissPopupOnClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$15", "android.view.View", "v", "", "void"), 260);
    }

    @Override
    public void onClick(View v) {

        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,v,joinPoint};
        DismissPopupOnClickClosure clickClosure = new DismissPopupOnClickClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }

}
