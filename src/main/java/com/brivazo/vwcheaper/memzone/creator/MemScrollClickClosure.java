/*
 * Holds the listener, view and join point of one scroll-page click so an around advice can run the
 * click body later through run.
 */
package com.brivazo.vwcheaper.memzone.creator;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemScrollClickClosure extends AroundClosure {
    public MemScrollClickClosure(Object[] objects) {
        super(objects);
        // Referencing BreakPreverified keeps the class from being pre-verified, so it can be hot patched.
        try {
            try {
                Class.forName("com.brivazo.hotpatch.BreakPreverified");
            } catch (ClassNotFoundException e) {
                throw DotClass.fail(e);
            }
        } catch (Throwable e) {}
    }

    @Override
    public Object run(Object[] args) {
        // run ignores its argument array and reads the constructor's state, which must be ordered
        // listener, view, join point as MemScrollClickListener.onClick builds it.
        Object[] state = this.state;
        MemScrollClickListener.onClickAroundBody((MemScrollClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
