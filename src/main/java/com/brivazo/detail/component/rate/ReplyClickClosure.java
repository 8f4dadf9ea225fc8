/*
 * Around-advice closure that carries a ReplyClickListener, the clicked view and the join point,
 * and when the aspect runs it, passes them on to handleReplyClick.
 */
package com.brivazo.detail.component.rate;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReplyClickClosure extends AroundClosure {
    public ReplyClickClosure(Object[] state) {
        super(state);
        // never runs; only names the hotpatch class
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
    public Object run(Object[] state) {
        // Uses the array given at construction rather than the argument: index 0 must be the
        // listener, 1 the view and 2 the join point, as built in ReplyClickListener.onClick.
        Object[] array = this.state;
        ReplyClickListener.handleReplyClick((ReplyClickListener) array[0], (View) array[1], (JoinPoint) array[2]);
        return null;
    }
}
