package com.brivazo.vwcheaper;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure given to an around advice. Its state must be VWTestAct$2, View, JoinPoint in the order
 * VWTestAct$2.onClick builds it, or run throws ClassCastException.
 */
public class ClickAroundClosure extends AroundClosure {
    public ClickAroundClosure(Object[] state) {
        super(state);
        // Never runs; only references the hotpatch marker class.
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {}
        }
    }

    /**
     * Hands the woven click back to the listener's original click body,
     * using the state captured at construction.
     */
    @Override
    public Object run(Object[] args) {
        // The args array is ignored, and null is returned because the click body returns nothing.
        Object[] state = this.state;
        VWTestAct$2.handleClick((VWTestAct$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
