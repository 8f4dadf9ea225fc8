/*
 * AspectJ around closure that saves the state of one intercepted call and, on proceed, passes it
 * to the static BillSkuInfoView$2.showNumPicker method.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BillSkuInfoView2AroundClosure extends AroundClosure {
    public BillSkuInfoView2AroundClosure(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public Object run(Object[] args) {
        // getState already returns Object[], so no cast is needed. Slots 0 to 2 hold the target,
        // View and JoinPoint, run's args are ignored, and null is returned.
        Object[] state = getState();
        BillSkuInfoView$2.showNumPicker((BillSkuInfoView$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
