package com.brivazo.vwcheaper.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for clicks on the search bar's tag container; its state holds the listener, the clicked view and the join point, in
 * that order, and run forwards them to TagContainerClickListener.onTagContainerClick.
 */
public class CrazySearchBar1Closure extends AroundClosure {
    public CrazySearchBar1Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TagContainerClickListener.onTagContainerClick((TagContainerClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
