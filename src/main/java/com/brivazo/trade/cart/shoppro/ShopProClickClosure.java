/*
 * Wraps a close click's listener, view and join point so that the aspect's around advice can
 * finish the activity by calling run.
 */
package com.brivazo.trade.cart.shoppro;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopProClickClosure extends AroundClosure{
    public ShopProClickClosure(Object[] e) {
        super(e);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        //state依次为: 监听器、被点击的View、JoinPoint
        FinishClickListener.finishActivity((FinishClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
        // Returns null because closing the activity has no result.
        return null;
    }
}
