/*
 * Holds the dialog listener, clicked view and join point in its state array, and when the click
 * aspect proceeds it runs the dismiss body with them and returns null.
 */
package com.brivazo.trade.order.buyer.coupon.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class DialogDismissClosure extends AroundClosure {
    public DialogDismissClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DialogDismissListener.dismissDialog((DialogDismissListener) state[0]
                , (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
