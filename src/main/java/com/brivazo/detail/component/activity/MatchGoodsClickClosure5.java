/*
 * Wraps a click on a MatchGoodsAct$5 instance as an AspectJ around closure whose state holds that
 * instance, the clicked View and the JoinPoint at indexes 0, 1 and 2.
 */
package com.brivazo.detail.component.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MatchGoodsClickClosure5 extends AroundClosure {
    public MatchGoodsClickClosure5(Object[] state) {
        super(state);
        // Never taken; only references BreakPreverified for the hotpatch loader.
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

    /**
     * Ignores ajc$args, forwards the three state values to MatchGoodsAct$5.showMorePopup and
     * returns null; a wrong type at any index throws ClassCastException.
     */
    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        MatchGoodsAct$5.showMorePopup((MatchGoodsAct$5) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
