/*
 * Closure handed to DefaultPPT.aroundClick: run ignores its arguments and calls LabelSpan.openLink
 * with the span, view and join point that onClick packed, in that order.
 */
package com.brivazo.detail.component.d;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LabelClickClosure extends AroundClosure {

    public LabelClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        LabelSpan.openLink((LabelSpan) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
