/*
 * Carries a link listener, the clicked view and its join point in an AspectJ AroundClosure, so
 * that around advice can run the listener's real click body through run.
 */
package com.brivazo.trade.other.lottery;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LinkClickClosure extends AroundClosure {
    public LinkClickClosure(Object[] state) {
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
        // This reads the array given to the constructor, not the state argument, and it must keep
        // the order listener, view, join point that LinkListener.onClick builds. It returns null
        // because the click body returns nothing.
        RedEnvelopeLayout.LinkListener.performClick((RedEnvelopeLayout.LinkListener) this.state[0],
            (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
