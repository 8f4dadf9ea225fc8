/*
 * Lets advice resume a click that it intercepted. The state array given to the constructor is kept
 * by AroundClosure; when run is called, entry 0 is invoked as a View.OnClickListener with entry 1
 * as the clicked View.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that replays an add-address click on BillAddressListAct's add button listener.
 */
public class BillAddressListAct3Click extends org.aspectj.runtime.internal.AroundClosure
{
    public BillAddressListAct3Click(Object[] state) {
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
        // Only the stored state is used, never the run parameter. An entry of the wrong type fails
        // with a ClassCastException at the cast.
        Object[] j = this.state;
        ((View.OnClickListener) j[0]).onClick((View) j[1]);
        return null;
    }
}
