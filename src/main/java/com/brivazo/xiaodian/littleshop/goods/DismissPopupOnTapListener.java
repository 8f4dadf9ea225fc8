/*
 * Closes the adapter's share popup when the "go_share" control inside the popup's container is
 * tapped. The click path matches the other listeners: build a join point from the static part,
 * call beforeClick, then hand a DismissPopupOnTapClosure holding itself, the view and the join
 * point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DismissPopupOnTapListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    DismissPopupOnTapListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void dismissPopupOnTap(DismissPopupOnTapListener dismissPopup, View view, JoinPoint joinPoint) {

        // showPopup sets popupWindow before the popup holding this control is shown, so the field
        // is non-null whenever the control can be tapped.
        dismissPopup.adapter.popupWindow.dismiss();
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", DismissPopupOnTapListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$16", "android.view.View", "v", "", "void"), 266);
    }

    @Override
    public void onClick(View v) {

        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,v,joinPoint};
        DismissPopupOnTapClosure clickClosure = new DismissPopupOnTapClosure(originalArgs);

        // onClick never calls dismissPopupOnTap itself. The closure's argument array keeps that
        // method's parameter order: listener, view, join point.
        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
