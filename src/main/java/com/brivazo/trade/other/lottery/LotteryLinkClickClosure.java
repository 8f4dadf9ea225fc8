/*
 * Holds a lottery link listener, the clicked view and its join point in an AspectJ AroundClosure,
 * so that around advice can reach LotteryLayout.LinkListener.openLink through run.
 */
package com.brivazo.trade.other.lottery;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotteryLinkClickClosure extends AroundClosure {
    public LotteryLinkClickClosure(Object[] state) {
        super(state);
        // Never executed; only references the hotpatch class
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
    
    @Override
    public Object run(Object[] state) {
        // This uses the constructor's array rather than the state argument, and the casts require
        // the order listener, view, join point; any other order throws ClassCastException. Null is
        // returned because there is no result to pass back.
        LotteryLayout.LinkListener.openLink((LotteryLayout.LinkListener) this.state[0],
            (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
