/*
 * Carries the arguments of a single-picture click into AspectJ around advice: the array given to
 * the constructor becomes the closure's state, and run unpacks it to do the actual click work.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SinglePicClosure extends AroundClosure {
    public SinglePicClosure(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            try {
                try {
                    Class cls = Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {
            }
        }

    }

    @Override
    public Object run(Object[] args) {
        // The order must match the array built in SinglePicModuleView$1.onClick: listener, then
        // view, then join point.
        Object[] state = this.state;
        SinglePicModuleView$1.openPicLink((SinglePicModuleView$1)state[0],
                (View)state[1],
                (JoinPoint)state[2]);
        return null;
    }
}
