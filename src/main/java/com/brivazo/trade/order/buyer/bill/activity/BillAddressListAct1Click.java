/*
 * Wraps a click so that woven advice can proceed with it later. The constructor passes the
 * captured state array to AroundClosure, and run casts the first two entries to a listener and a
 * view and calls onClick.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that replays a click on BillAddressListAct's empty-list button listener when run is
 * called.
 */
public class BillAddressListAct1Click extends org.aspectj.runtime.internal.AroundClosure
{
    public BillAddressListAct1Click(Object[] state) {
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
        // Reads the array saved at construction and ignores the array passed to run. The result is
        // null because onClick returns nothing.
        Object[] j = this.state;
        ((View.OnClickListener) j[0]).onClick((View) j[1]);
        return null;
    }
}
