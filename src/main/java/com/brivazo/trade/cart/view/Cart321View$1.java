/*
 * Keeps the owning view and one slot's link. On a click it builds a join point from the static
 * part, calls beforeClick, then calls aroundClick with a Cart321ClickClosure. When that closure
 * runs, openClickLink opens the link through MG2Uri.toUriAct.
 */
package com.brivazo.trade.cart.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Banner click listener; the click is routed through the click aspect.
 */
class Cart321View$1 implements View.OnClickListener {
    /**
     * Static description of the onClick join point, set once by the static initializer before any
     * click can happen.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final Cart321View this$0;
    final String val$link;

    Cart321View$1(Cart321View this$0, String str) {
        this.this$0 = this$0;
        this.val$link = str;
        // Hotpatch marker; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) v);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        // The closure's array order must match the casts in Cart321ClickClosure.run: listener,
        // view, join point.
        DefaultPPT.aspectOf().aroundClick(new Cart321ClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Builds the static part once per class load, so every click reuses it instead of building
        // it again.
        Factory factory = new Factory("Cart321View.java", Cart321View$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.cart.view.Cart321View$1", "android.view.View", "v", "", "void"), 121);
    }

    static final void openClickLink(Cart321View$1 listener, View v, JoinPoint joinPoint) {
        // Opens the link from the clicked view's context; the join point is not used here.
        MG2Uri.toUriAct(v.getContext(), listener.val$link);
    }
}
