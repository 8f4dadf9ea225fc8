/*
 * Wraps the saved listener, view and join point so that when the click aspect's around advice
 * proceeds, ShopClickListener.openShop runs with them.
 */
package com.brivazo.trade.order.buyer.coupon.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {

    public ClickClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] state) {
        ShopClickListener.openShop((ShopClickListener)this.state[0],(View)this.state[1],(JoinPoint)this.state[2]);
        return null;
    }
}
