/*
 * Carries the link listener, the clicked view and the join point into the aspect's around advice;
 * run unpacks them in that order, calls the link handler and returns null.
 */
package com.brivazo.vwcheaper.homepage.dualfilter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WelcomePopLinkClosure extends AroundClosure {

    public WelcomePopLinkClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WelcomePopLinkListener.onLinkClicked((WelcomePopLinkListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
