/*
 * Carries the close listener, the clicked view and the join point into the aspect's around advice;
 * run unpacks them in that order, calls the close handler and returns null.
 */
package com.brivazo.vwcheaper.homepage.dualfilter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WelcomePopCloseClosure extends AroundClosure {

    public WelcomePopCloseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WelcomePopCloseListener.onCloseClicked((WelcomePopCloseListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
