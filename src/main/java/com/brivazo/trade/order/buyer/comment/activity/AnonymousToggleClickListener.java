/*
 * Handles clicks on the order comment screen's anonymous option by flipping that view's selected
 * state. The static initializer builds one AspectJ static join point for the whole class before
 * any instance exists. On each click, onClick wraps it in a per-call join point, calls the
 * aspect's beforeClick, then hands aroundClick a closure holding the same listener, view and join
 * point that toggleAnonymous takes as parameters.
 */
package com.brivazo.trade.order.buyer.comment.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AnonymousToggleClickListener implements View.OnClickListener {
    final MGOrderCommentAct activity;
    /**
     * Shared by all instances, set once in the static initializer, and combined with this listener
     * and the clicked view in every onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderCommentAct.java", AnonymousToggleClickListener.class);
        AnonymousToggleClickListener.clickJoinPoint = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.comment.activity.MGOrderCommentAct$7", "android.view.View", "v", "", "void"), 409);
    }

    AnonymousToggleClickListener(final MGOrderCommentAct mgOrderCommentAct) {
        if (Boolean.FALSE) {
            try {
                final Class<BreakPreverified> ajc$preClinitType = BreakPreverified.class;
            } catch (Throwable t) {
            }
        }
        this.activity = mgOrderCommentAct;
    }

    /**
     * Selected means anonymous; buildRateParams later turns this state into isAnonymous as 1 or 0.
     */
    static final void toggleAnonymous(
            final AnonymousToggleClickListener listener, final View view, final JoinPoint joinPoint) {
        if (listener.activity.anonymousView.isSelected()) {
            listener.activity.anonymousView.setSelected(false);
        } else {
            listener.activity.anonymousView.setSelected(true);
        }
    }

    @Override
    public void onClick(final View view) {
        final JoinPoint joinPoint = Factory.makeJP(AnonymousToggleClickListener.clickJoinPoint, (Object) this, (Object) this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(
                new OrderCommentAct7ClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
