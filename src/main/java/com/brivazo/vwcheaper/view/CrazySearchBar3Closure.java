package com.brivazo.vwcheaper.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for clicks on the search bar's clear button; its state holds the listener, the clicked view and the join point, in
 * that order, and run forwards them to ClearButtonClickListener.onClearClick.
 */
public class CrazySearchBar3Closure extends AroundClosure {
    public CrazySearchBar3Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ClearButtonClickListener.onClearClick((ClearButtonClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
