/*
 * Bridges the left-picture click of the three-picture module into AspectJ around advice. The
 * constructor's array becomes the state that run unpacks to open the link of picture 0.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TriblePicLeftClosure1 extends AroundClosure {
    public TriblePicLeftClosure1(Object[] args) {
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
        // The order must match the array built in TriblePicLeftModuleView$1.onClick: listener,
        // then view, then join point.
        Object[] state = this.state;
        TriblePicLeftModuleView$1.openFirstPicLink((TriblePicLeftModuleView$1)state[0],
                (View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
