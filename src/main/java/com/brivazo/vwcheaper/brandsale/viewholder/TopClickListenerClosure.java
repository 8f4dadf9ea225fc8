/*
 * Carries the listener, view and join point into the around-click advice, and run unpacks that
 * state to call TopClickListener.onClickAroundBody.
 */
package com.brivazo.vwcheaper.brandsale.viewholder;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopClickListenerClosure extends AroundClosure {
    public TopClickListenerClosure(Object[] args){
        super(args);
        // DotClass.fail rethrows a missing-class error, but the outer catch swallows it, so
        // construction always completes.
        try {
            try {
                Class.forName("com.brivazo.hotpatch.BreakPreverified");
            } catch (ClassNotFoundException e) {
                throw DotClass.fail(e);
            }
        } catch (Throwable t) {
        }
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopClickListener.onClickAroundBody(((TopClickListener) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
