/*
 * Order-confirmation screen click handler that opens the bill address list for the activity's
 * current address, routed through the DefaultPPT aspect. onClick builds a join point from the
 * static part prepared at class load, calls beforeClick, then passes the listener, view and join
 * point to aroundClick inside a closure. onClickBody takes those same three values in the same
 * order and does the click work: it logs an event and opens the address list.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AddressClickListener implements View.OnClickListener {
    /**
     * Static description of onClick, filled once by ajc$preClinit from the static initializer
     * before any instance exists; every join point built in onClick reuses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BillAct act;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BillAct.java", AddressClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.BillAct$16",
                "android.view.View", "view", "", "void"), 1450);
    }

    AddressClickListener(BillAct act) {
        this.act = act;
        // 热修复：保留对 BreakPreverified 的引用，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }

    static final void onClickBody(AddressClickListener listener, View view, JoinPoint point) {
        MGVegetaGlass.instance().event("0x17000001");
        // A missing address is sent as id 0L, the same value BillAct.setAddress treats as no
        // address.
        long addressId = listener.act.address != null ? listener.act.address.addressId : 0L;
        OrderNavigator.openBillAddressList(listener.act, addressId);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, point};
        ppt.aroundClick((new ClickAroundClosureC(args)).linkClosureAndJoinPoint(69648));
    }
}
