/*
 * Click handler for the header when no address is set: it logs an event and opens the address
 * detail page with a null argument, but only while the activity is alive. Like the other listeners
 * in this package, onClick builds a join point from the static part made at class load, calls
 * DefaultPPT's beforeClick, then passes the listener, view and join point to aroundClick inside a
 * closure, in the same order onClickBody takes them.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EmptyAddressClickListener implements View.OnClickListener {
    /**
     * Static description of onClick, set once in the static initializer; every click's join point
     * reuses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BillAct act;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BillAct.java", EmptyAddressClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.BillAct$17",
                "android.view.View", "view", "", "void"), 1460);
    }

    EmptyAddressClickListener(BillAct act) {
        this.act = act;
        // 热修复：保留对 BreakPreverified 的引用，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }

    static final void onClickBody(EmptyAddressClickListener listener, View view, JoinPoint point) {
        // Clicks that arrive after the activity is destroyed are ignored, so no page opens from a
        // finished screen.
        if (!listener.act.isDestory()) {
            MGVegetaGlass.instance().event("0x17000001");
            OrderNavigator.openAddressDetail(listener.act, null);
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, point};
        ppt.aroundClick((new ClickAroundClosureD(args)).linkClosureAndJoinPoint(69648));
    }
}
