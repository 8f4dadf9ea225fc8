/*
 * Wraps one intercepted call as an AspectJ around-closure, so advice can run it later by
 * proceeding. The constructor passes the captured arguments to AroundClosure, and run forwards
 * them to the static ShopView$3.onClick.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopView3AroundClosure extends AroundClosure {
    
    public ShopView3AroundClosure(Object[] args) {
        super(args);
        // Never executed; keeps a reference to the hotpatch BreakPreverified class.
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
        // The args parameter is ignored; state[0] must be a ShopView$3, state[1] a View and
        // state[2] the JoinPoint, or the casts throw ClassCastException. Returning null makes
        // proceeding yield null.
        Object[] state = this.state;
        ShopView$3.onClick((ShopView$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
