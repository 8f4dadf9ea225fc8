/*
 * Around-closure for the search screen's click listener. When the advice proceeds, run casts state
 * slots 0 to 2 to the listener, view and join point, calls handleClick and returns null.
 */
package com.brivazo.vwcheaper.cate;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WaterFallClickClosure extends AroundClosure {

    public WaterFallClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WaterFallClickListener.handleClick((WaterFallClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
