/*
 * Lets a CloseClickListener click run through an AspectJ AroundClosure. run takes the listener
 * from state[0] and the View from state[1], calls onClick on it, ignores args and returns null.
 * The constructor only hands state to the superclass.
 */
package com.brivazo.trade.order.payback.aspect;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs the click body of {@link CloseClickListener}.
 */
public class ViewClickClosure2 extends AroundClosure {

    public ViewClickClosure2(Object[] state) {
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

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        // The state array must hold the listener first and the View second; any other layout fails
        // these casts.
        CloseClickListener target = (CloseClickListener) state[0];
        View view = (View) state[1];

        target.onClick(view);
        return null;
    }
}
