/*
 * Closure for the around advice on the anonymous-toggle click. When the aspect calls run, it casts
 * the listener, View and JoinPoint stored by position in state and passes them to
 * AnonymousToggleClickListener.toggleAnonymous, then returns null.
 */
package com.brivazo.trade.order.buyer.comment.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderCommentAct7ClickClosure extends AroundClosure{

    public OrderCommentAct7ClickClosure(java.lang.Object[] args) {
        super(args);
    }

    @Override
    public Object run(java.lang.Object[]args) {
        Object[] state = this.state;
        AnonymousToggleClickListener.toggleAnonymous((AnonymousToggleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
