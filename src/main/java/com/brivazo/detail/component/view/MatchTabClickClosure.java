package com.brivazo.detail.component.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for a matching-set tab's click: state holds the tab's listener, the clicked View
 * and the JoinPoint at indexes 0, 1 and 2.
 */
class MatchTabClickClosure extends AroundClosure {
    MatchTabClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        MatchGoodsTabView$1.selectTab((MatchGoodsTabView$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
