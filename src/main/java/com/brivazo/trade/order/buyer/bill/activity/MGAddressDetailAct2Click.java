/*
 * Lets woven advice proceed with a click handled by MGAddressDetailAct$2. The state captured at
 * construction holds the target, the clicked view and the join point, and run passes them in that
 * order to the static submit method.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MGAddressDetailAct2Click extends org.aspectj.runtime.internal.AroundClosure
{
    public MGAddressDetailAct2Click(Object[] state) {
        super(state);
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
    public Object run(Object[] state) {
        // Uses the stored array, not the run argument, and returns null.
        Object[] j = this.state;
        MGAddressDetailAct$2.submit((MGAddressDetailAct$2) j[0], (View)j[1], (JoinPoint) j[2]);
        return null;
    }
}
