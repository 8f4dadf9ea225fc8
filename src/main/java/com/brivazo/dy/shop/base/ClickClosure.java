/*
 * Carries the click state into the aspect and calls performBack when run, so state must hold the
 * listener, the view and the join point in that order.
 */
package com.brivazo.dy.shop.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {
    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BackClickListener.performBack((BackClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
