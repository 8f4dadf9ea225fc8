/*
 * Holds the header view, clicked view and join point in its state array, and when the click aspect
 * proceeds it runs the header's click body and returns null.
 */
package com.brivazo.trade.order.buyer.coupon.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class HeaderViewClickClosure extends AroundClosure {
    public HeaderViewClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MGRedPacketHeaderView.handleClick((MGRedPacketHeaderView) state[0]
                , (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
