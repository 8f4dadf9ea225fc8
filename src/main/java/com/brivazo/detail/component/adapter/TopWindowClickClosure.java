/*
 * Wraps a click on a top-window pager image as an around-advice closure: the adapter, the clicked
 * view and the join point held in its state array go to TopWindowPagerAdapter.openZoomWatch.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopWindowClickClosure extends AroundClosure {

    public TopWindowClickClosure(Object[] state) {
        super(state);
        // Never executed; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0, 1 and 2 must match the array built in TopWindowPagerAdapter.onClick.
        TopWindowPagerAdapter.openZoomWatch((TopWindowPagerAdapter) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return (Object) null;
    }
}
