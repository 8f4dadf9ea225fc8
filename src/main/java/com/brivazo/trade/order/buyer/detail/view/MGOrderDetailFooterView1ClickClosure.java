package com.brivazo.trade.order.buyer.detail.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure whose state holds the MGOrderDetailFooterView$1 listener, the view and the join
 * point, in that order; run() hands them to MGOrderDetailFooterView$1.showPreSaleRulePopup.
 */
public class MGOrderDetailFooterView1ClickClosure extends AroundClosure {

    public MGOrderDetailFooterView1ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MGOrderDetailFooterView$1.showPreSaleRulePopup((MGOrderDetailFooterView$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
