/*
 * Holds an intercepted click of ShopInnerSearchActivity for the around advice. onClick builds it
 * with the activity, the clicked View and the JoinPoint in that order. run() ignores its own
 * arguments and passes these three to ShopInnerSearchActivity.dispatchClick.
 */
package com.brivazo.xiaodian.search.activities;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopInnerSearchClickClosure extends AroundClosure {

    public ShopInnerSearchClickClosure(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public Object run(Object[] argsArray) {
        Object[] state = this.state;
        // A different element order in the constructor array makes these casts fail with
        // ClassCastException.
        ShopInnerSearchActivity.dispatchClick((ShopInnerSearchActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
