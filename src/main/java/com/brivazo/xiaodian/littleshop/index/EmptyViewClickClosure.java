/*
 * Carries the listener, view and join point from EmptyViewClickListener.onClick to DefaultPPT's
 * around advice. When the advice calls run, the closure reads them back from its state and calls
 * EmptyViewClickListener.handleClick.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmptyViewClickClosure extends AroundClosure {

    public EmptyViewClickClosure(Object[] args) {
        super(args);
        // Hotpatch preverify marker, never executed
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

    @Override
    public Object run(Object[] args) {
        // Reads the array saved by the constructor, not run's own argument. Its slots must stay in
        // the order onClick packs them (listener, view, join point), or the casts fail.
        Object[] state = this.state;
        EmptyViewClickListener.handleClick((EmptyViewClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
