/*
 * Carries the state of a first-thumbnail click through DefaultPPT's around advice. The state is
 * the listener, the tapped view and the join point. run ignores its argument and hands the three
 * stored values to ShopCollectionAdapter$1.onClickBody, then returns null because the click
 * returns nothing.
 */
package com.brivazo.xiaodian.collect.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FirstItemClickClosure
extends AroundClosure {
    public FirstItemClickClosure(Object[] args) {
        super(args);
        // Never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {}
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state is the array given to the constructor. Positions 0, 1 and 2 must match the order
        // that ShopCollectionAdapter$1.onClick packs them in, or these casts throw.
        ShopCollectionAdapter$1.onClickBody((ShopCollectionAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
