/*
 * Click handler for a shop row's logistics line; it holds the popup that BillAct.applyBill built
 * for that row and, on click, shows it centred on the clicked view and adds the activity's shadow
 * view. onClick wraps the click in a join point from the class-load static part and passes it to
 * DefaultPPT's beforeClick and aroundClick, together with the listener and view.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.trade.order.buyer.bill.view.BillOptionPopup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LogisticsClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BillAct act;
    /**
     * Fixed at construction; each refresh installs a new listener with a new popup, so the popup
     * reflects the express code selected when it was built.
     */
    final BillOptionPopup popup;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BillAct.java", LogisticsClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.BillAct$8",
                "android.view.View", "v", "", "void"), 943);
    }

    LogisticsClickListener(BillAct act, BillOptionPopup popup) {
        this.act = act;
        this.popup = popup;
        // 热修复：保留对 BreakPreverified 的引用，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }

    static final void onClickBody(LogisticsClickListener listener, View view, JoinPoint point) {
        // The popup is shown before the shadow is added.
        listener.popup.showAtCenter(view);
        listener.act.showShadowView();
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, point};
        ppt.aroundClick((new ClickAroundClosureE(args)).linkClosureAndJoinPoint(69648));
    }
}
