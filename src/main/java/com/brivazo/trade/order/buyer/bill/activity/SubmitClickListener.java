/*
 * Click handler for the submit bar that passes each click to BillAct.onSubmitClick, which applies
 * the loaded and submitting guards and the auth-status dispatch. Like the other listeners, it
 * builds a join point from its class-load static part and passes it to DefaultPPT's beforeClick,
 * then to aroundClick inside a closure holding the listener, view and join point.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SubmitClickListener implements View.OnClickListener {
    /**
     * Static description of onClick, set once by ajc$preClinit during class initialisation.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BillAct act;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BillAct.java", SubmitClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.BillAct$13",
                "android.view.View", "view", "", "void"), 1309);
    }

    SubmitClickListener(BillAct act) {
        this.act = act;
        // 热修复：保留对 BreakPreverified 的引用，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }

    static final void onClickBody(SubmitClickListener listener, View view, JoinPoint point) {
        // All guards live in onSubmitClick, so taps while loading or submitting are dropped there.
        listener.act.onSubmitClick();
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, point};
        ppt.aroundClick((new PickerClickClosure(args)).linkClosureAndJoinPoint(69648));
    }
}
