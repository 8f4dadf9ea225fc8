package com.brivazo.detail.common.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for the click of DotImageClickAspect: state holds the listener, the clicked View and the JoinPoint
 * at indexes 0, 1 and 2.
 */
class DotImageClickClosure extends AroundClosure {
    DotImageClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        DotImageClickAspect.trackAndDismiss((DotImageClickAspect) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
