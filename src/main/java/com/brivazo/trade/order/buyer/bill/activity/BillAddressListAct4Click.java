/*
 * Around-closure for a click. AroundClosure holds the listener and the view captured at
 * construction, and run replays the click by calling the listener's onClick with that view.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that replays a back click on BillAddressListAct's back button listener.
 */
public class BillAddressListAct4Click extends org.aspectj.runtime.internal.AroundClosure
{
    public BillAddressListAct4Click(Object[] state) {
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
        // The argument to run plays no part; the stored entries 0 and 1 drive the call, and null
        // is returned.
        Object[] j = this.state;
        ((View.OnClickListener) j[0]).onClick((View) j[1]);
        return null;
    }
}
