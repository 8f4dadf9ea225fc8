/*
 * Holds the state captured from a back-icon click and finishes the screen when the click aspect's
 * around advice proceeds with it.
 */
package com.brivazo.xiaodian.collect.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopCollectBackClosure extends AroundClosure {


    public ShopCollectBackClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are ignored; slots 0 to 2 must hold the listener, view and join
        // point, in the order the casts expect.
        Object[] state = this.state;
        ShopCollectBuyAct$1.finishActivity((ShopCollectBuyAct$1) state[0] ,( View)  state[1] ,( JoinPoint)  state[2] );
        return null;
    }

}
