package com.brivazo.detail.common.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for the click of PostClickAspect: state holds the listener, the clicked View and the JoinPoint
 * at indexes 0, 1 and 2.
 */
class PostClickClosure extends AroundClosure {
    PostClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        PostClickAspect.confirmSelection((PostClickAspect) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
