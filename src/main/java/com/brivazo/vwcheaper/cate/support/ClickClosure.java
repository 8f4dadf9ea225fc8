/*
 * Around-closure that finishes a CateClickListener tap: it unpacks the state array built in
 * onClick and hands it to handleClick. run ignores its own args parameter and always returns null.
 */
package com.brivazo.vwcheaper.cate.support;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 用于链接
 * onClick 与 handleClick
 */
public class ClickClosure extends AroundClosure {
    public ClickClosure(Object[] args) {
        super(args);
        // Never executed; only references the hotpatch class.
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
        // The slots must match the array built in onClick (listener, view, join point). A
        // different order fails these casts with ClassCastException.
        Object[] state = this.state;
        CateClickListener listener = (CateClickListener) state[0];  // this
        CateClickListener.handleClick(listener, (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
