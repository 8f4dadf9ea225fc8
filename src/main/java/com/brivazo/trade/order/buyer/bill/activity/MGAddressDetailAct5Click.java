/*
 * Around-closure for MGAddressDetailAct$5. The constructor stores the target, the view and the
 * join point as state, and run hands those three entries, cast to their types, to the static
 * openRegionPicker method.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MGAddressDetailAct5Click extends org.aspectj.runtime.internal.AroundClosure
{
    public MGAddressDetailAct5Click(Object[] state) {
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
        // The array passed to run is unused; the result is always null.
        Object[] j = this.state;
        MGAddressDetailAct$5.openRegionPicker((MGAddressDetailAct$5) j[0], (View)j[1], (JoinPoint) j[2]);
        return null;
    }
}
