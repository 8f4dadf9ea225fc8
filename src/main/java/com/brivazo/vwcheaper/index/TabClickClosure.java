/*
 * Carries the index-tab click into DefaultPPT's around advice. run unpacks the state array as
 * listener, view and join point, and hands them to VWCheaperIndexAct$1.onIndexTabClick.
 */
package com.brivazo.vwcheaper.index;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TabClickClosure extends AroundClosure {
    public TabClickClosure(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            try {
                Class.forName("com.brivazo.hotpatch.BreakPreverified");
            } catch (ClassNotFoundException e) {
                throw DotClass.fail(e);
            }
        }
    }

    @Override
    public Object run(Object[] args) {
        // The index order must match the array built in VWCheaperIndexAct$1.onClick, or the casts
        // fail.
        Object[] state = this.state;
        VWCheaperIndexAct$1.onIndexTabClick((VWCheaperIndexAct$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
