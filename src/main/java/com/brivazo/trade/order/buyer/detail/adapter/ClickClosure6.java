/*
 * Lets an AspectJ around advice proceed into the click handler of ComplaintClickListener, using
 * the listener, the clicked View and the JoinPoint stored in state slots 0, 1 and 2.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original handler with its join point.
public class ClickClosure6 extends AroundClosure {
    public ClickClosure6(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are ignored; every value comes from the constructor's state
        // array, and run always returns null.
        Object[] state = this.state;
        OrderDetailAdapter.ComplaintClickListener.handleClick((OrderDetailAdapter.ComplaintClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
