package com.brivazo.detail.component.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for the cart click; run hands it to GoodsInfoActivity.onClick. state must hold
 * the GoodsInfoActivity, the clicked View and the JoinPoint at indexes 0, 1 and 2.
 */
public class GoodsInfoClickClosure extends AroundClosure {
    public GoodsInfoClickClosure(Object[] state) {
        super(state);
        // Never taken; only references BreakPreverified for the hotpatch loader.
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        ((GoodsInfoActivity) state[0]).onClick((View) state[1]);
        return null;
    }
}
