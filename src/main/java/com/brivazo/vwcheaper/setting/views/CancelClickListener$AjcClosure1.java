/*
 * Lets the around advice run CancelClickListener's click body: run takes the listener, the view
 * and the join point stored in state at construction and passes them on.
 */
package com.brivazo.vwcheaper.setting.views;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelClickListener$AjcClosure1 extends AroundClosure {

    public CancelClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CancelClickListener.onClick_aroundBody0((CancelClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
