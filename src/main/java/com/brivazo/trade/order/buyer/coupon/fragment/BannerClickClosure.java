/*
 * Holds the banner listener, clicked view and join point in its state array, and when the click
 * aspect proceeds it runs the banner click body with them and returns null.
 */
package com.brivazo.trade.order.buyer.coupon.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class BannerClickClosure extends AroundClosure {
    public BannerClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BannerClickListener.openBannerLink((BannerClickListener) state[0]
                , (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
