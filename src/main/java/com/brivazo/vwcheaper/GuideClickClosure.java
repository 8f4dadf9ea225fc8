package com.brivazo.vwcheaper;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure given to an around advice. Its state holds GuideActivity, View, JoinPoint in that
 * order; run throws ClassCastException if the first two are not.
 */
public class GuideClickClosure extends AroundClosure {
    public GuideClickClosure(Object[] state) {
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
     * Hands the woven click back to the activity's onClick,
     * using the state captured at construction.
     */
    @Override
    public Object run(Object[] args) {
        // The args array is ignored, and null is returned because the click body returns nothing.
        Object[] state = this.state;
        ((GuideActivity) state[0]).onClick((View) state[1]);
        return null;
    }
}
