/*
 * Holds the values captured by PromotionSecondClickListener.onClick so the DefaultPPT
 * around-advice can run the click handling later. The state array must hold the listener, the
 * clicked View and the JoinPoint, in that order. run unpacks those three slots and passes them to
 * PromotionSecondClickListener.handleClick.
 */
package com.brivazo.dy.shop.widget.item;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

public class PromotionSecondClickClosure extends AroundClosure {

    public PromotionSecondClickClosure(
       Object[] state) {
        super(state);
        // never executed; keeps a reference to the hotpatch marker class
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
        // The args parameter is ignored; everything comes from the captured state, and the casts
        // throw ClassCastException if the slots are out of order.
        Object[] state = this.state;
        PromotionSecondClickListener _this = (PromotionSecondClickListener) state[0];
        PromotionSecondClickListener.handleClick(_this, (android.view.View)state[1], (org.aspectj.lang.JoinPoint)state[2] );
        return null;
    }

}
