/*
 * Handles clicks on the rating screen's submit button. The static initializer builds one AspectJ
 * static join point for the class. Each onClick wraps it in a per-call join point, calls the
 * aspect's beforeClick, then passes aroundClick a closure holding the listener, view and join
 * point. submitClick takes those same three values, records a tracking event and starts the
 * activity's submit.
 */
package com.brivazo.trade.order.buyer.comment.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SubmitClickListener implements View.OnClickListener {
    final MGOrderCommentAct activity;
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderCommentAct.java", SubmitClickListener.class);
        SubmitClickListener.clickJoinPoint = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.comment.activity.MGOrderCommentAct$9", "android.view.View", "arg0", "", "void"), 647);
    }

    SubmitClickListener(final MGOrderCommentAct mgOrderCommentAct) {
        if (Boolean.FALSE) {
            try {
                final Class<BreakPreverified> ajc$preClinitType = BreakPreverified.class;
            } catch (Throwable t) {
            }
        }
        this.activity = mgOrderCommentAct;
    }

    /**
     * Logs the tracking event before submitting, so it is recorded even when validation then stops
     * the submission.
     */
    static final void submitClick(final SubmitClickListener listener, final View view, final JoinPoint joinPoint) {
        MGVegetaGlass.instance().event("0x1700000b");
        listener.activity.submit();
    }

    @Override
    public void onClick(final View view) {
        final JoinPoint joinPoint = Factory.makeJP(SubmitClickListener.clickJoinPoint, (Object) this, (Object) this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(
                new OrderCommentAct9ClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
