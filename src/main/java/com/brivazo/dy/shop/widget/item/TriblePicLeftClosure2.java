/*
 * Bridges the upper-right picture click of the three-picture module into AspectJ around advice.
 * The constructor's array becomes the state that run unpacks to open the link of picture 1.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TriblePicLeftClosure2 extends AroundClosure {
    public TriblePicLeftClosure2(Object[] args) {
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
        // The order must match the array built in TriblePicLeftModuleView$2.onClick: listener,
        // then view, then join point.
        Object[] state = this.state;
        TriblePicLeftModuleView$2.openSecondPicLink((TriblePicLeftModuleView$2)state[0],
                (View)state[1],
                (JoinPoint)state[2]);
        return null;
    }
}
