/*
 * Holds the state captured from a cart-button click and jumps to the cart when the click aspect's
 * around advice proceeds with it.
 */
package com.brivazo.xiaodian.collect.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopCollectActionClosure  extends AroundClosure {


        public ShopCollectActionClosure(Object[] state) {
        super(state);
        }

        @Override
        public Object run(Object[] args) {
            // The args passed to run are ignored; slots 0, 1 and 2 must hold the listener, the
            // view and the join point, in that order.
            Object[] state = this.state;
            ShopCollectBuyAct$2.handleAction((ShopCollectBuyAct$2) state[0] ,( View)  state[1] ,( JoinPoint)  state[2] );
            return null;
        }

        }
