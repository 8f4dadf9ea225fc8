/*
 * An around-advice closure that stores the listener, the clicked view and the join point in its
 * state array. run ignores its args parameter and calls CartRecommendWaterfall$1.scrollToTop with
 * those three stored values, always returning null.
 */
package com.brivazo.trade.cart.view.waterfall;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {


    public ClickClosure(Object[] args) {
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

    @Override
    public Object run(Object[] args) {
        // The state comes from the constructor argument in the order listener, view, join point.
        Object[] obj = this.state;
        CartRecommendWaterfall$1.scrollToTop((CartRecommendWaterfall$1) obj[0], (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
