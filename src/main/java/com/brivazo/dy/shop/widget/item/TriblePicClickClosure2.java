/*
 * Around-advice closure that TriblePicClickAspect2.onClick hands to DefaultPPT. Its run method
 * unpacks the stored listener, view and join point and passes them to
 * TriblePicClickAspect2.handleClick.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TriblePicClickClosure2 extends AroundClosure {
    public TriblePicClickClosure2(Object[] args) {
        super(args);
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

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] obj) {
        // The run argument is ignored. All three values come from the state array given to the
        // constructor, and a different order there fails with ClassCastException.
        TriblePicClickAspect2 triblePicClickAspect2 = (TriblePicClickAspect2) this.state[0];
        View v = (View) this.state[1];
        JoinPoint jp = (JoinPoint) this.state[2];
        TriblePicClickAspect2.handleClick(triblePicClickAspect2, v, jp);
        return null;
    }
}
