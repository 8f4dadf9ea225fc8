package com.brivazo.vwcheaper;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure given to an around advice. Its state must be GuideActivity, View, JoinPoint in that
 * order, or run throws ClassCastException.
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
     * Hands the woven click back to the activity's original click body,
     * using the state captured at construction.
     */
    @Override
    public Object run(Object[] args) {
        // The args array is ignored, and null is returned because the click body returns nothing.
        Object[] state = this.state;
        GuideActivity.handleClick((GuideActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
