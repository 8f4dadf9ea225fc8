/*
 * Around-closure for MGAddressDetailAct$6. When advice proceeds, run takes the target, the view
 * and the join point from the stored state array and passes them to the static locateCurrent
 * method.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MGAddressDetailAct6Click extends org.aspectj.runtime.internal.AroundClosure
{
    public MGAddressDetailAct6Click(Object[] state) {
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
        // Entries 0 to 2 must hold those three types or the casts throw; the run argument is
        // ignored.
        Object[] j = this.state;
        MGAddressDetailAct$6.locateCurrent((MGAddressDetailAct$6) j[0], (View)j[1], (JoinPoint) j[2]);
        return null;
    }
}
