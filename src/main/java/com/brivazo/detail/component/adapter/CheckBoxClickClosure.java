/*
 * Wraps a checkbox click so that an around advice can proceed with it: run unpacks the state
 * captured by CheckBoxClickListener.onClick and calls that class's static handleClick.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckBoxClickClosure extends AroundClosure {
    public CheckBoxClickClosure(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");

                } catch (ClassNotFoundException ex) {

                    throw DotClass.fail(ex);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts depend on onClick storing the listener, the view and the join point in that
        // order. run ignores its own args and returns null because the handler is void.
        CheckBoxClickListener.handleClick((CheckBoxClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
