package com.brivazo.trade.order.payback.aspect;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs the click body of {@link PaymentBackWaterfallFragment.PaymentBackAdapter}.
 */
public class ViewClickClosure6 extends AroundClosure {

    public ViewClickClosure6(Object[] state) {
        super(state);
        // never executed; only references the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The args passed to run are ignored, and run always returns null. The adapter's onClick logs
     * the item click, then runs the base click handling.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        // state must hold the adapter, the clicked View and the JoinPoint, in that order, or these
        // casts fail.
        PaymentBackWaterfallFragment.PaymentBackAdapter target =
                (PaymentBackWaterfallFragment.PaymentBackAdapter) state[0];
        View view = (View) state[1];

        target.onClick(view);
        return null;
    }
}
