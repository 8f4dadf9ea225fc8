/*
 * Holds the state of one HomeListBanner$1 click so that DefaultPPT.aroundClick can run the click's
 * work. run unpacks that state and passes it to HomeListBanner$1.openLink_aroundBody0.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickAroundClosure extends AroundClosure {
    public ClickAroundClosure(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {}
        }
    }

    @Override
    public Object run(Object[] args) {
        // run ignores the args it is given and uses only the array captured at construction. It
        // always returns null.
        Object[] state = this.state;
        // The casts expect the array built in HomeListBanner$1.onClick, in the order listener,
        // view, join point; any other order throws ClassCastException.
        HomeListBanner$1.openLink_aroundBody0((HomeListBanner$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
