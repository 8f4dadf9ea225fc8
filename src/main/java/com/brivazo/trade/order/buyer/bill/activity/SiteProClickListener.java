/*
 * Click handler for the footer's site-promotion entry: it shows the activity's promotionPopup
 * centred over the list and, while the activity is alive, the shadow view. The popup is read from
 * the activity at click time, so each click opens the one from the latest setupPromotionPopup
 * call. Like the other listeners, onClick routes through DefaultPPT's beforeClick and aroundClick
 * with a join point built from the class-load static part.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SiteProClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BillAct act;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BillAct.java", SiteProClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.BillAct$10",
                "android.view.View", "view", "", "void"), 1253);
    }

    SiteProClickListener(BillAct act) {
        this.act = act;
        // 热修复：保留对 BreakPreverified 的引用，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }

    static final void onClickBody(SiteProClickListener listener, View view, JoinPoint point) {
        if (!listener.act.isDestory()) {
            listener.act.showShadowView();
        }
        // bindBillViews calls setupPromotionPopup before attaching this listener, so
        // promotionPopup is already set by the first click.
        listener.act.promotionPopup.showAtCenter(listener.act.listView);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, point};
        ppt.aroundClick((new SubmitClickClosure(args)).linkClosureAndJoinPoint(69648));
    }
}
