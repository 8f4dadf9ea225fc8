/*
 * Wraps a SKU row click as an around-advice closure: the state array carries the listener, the
 * clicked view and the join point, and run passes them to SkuItemClickListener.performClick.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickAroundClosure extends AroundClosure {

    public ClickAroundClosure(Object[] state) {
        super(state);
        // Never executed; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots must be in this order, listener, view, join point, to match the array built in
        // SkuItemClickListener.onClick, or these casts fail.
        SkuItemClickListener.performClick((SkuItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return (Object) null;
    }
}
