/*
 * AspectJ around-closure for BindingClickListener clicks. run ignores its args parameter, unpacks
 * the state captured at construction, calls BindingClickListener.handleClick and returns null,
 * since the click handler returns nothing.
 */
package com.brivazo.vwcheaper.me.viewmodel;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickAroundClosure extends AroundClosure {
    public ClickAroundClosure(Object[] args) {
        super(args);
        // Never executed; references BreakPreverified for the hotpatch build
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
        // The casts assume the listener, view, join point order that BindingClickListener.onClick
        // builds. A different order throws ClassCastException when the advice proceeds.
        Object[] state = this.state;
        BindingClickListener.handleClick((BindingClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
