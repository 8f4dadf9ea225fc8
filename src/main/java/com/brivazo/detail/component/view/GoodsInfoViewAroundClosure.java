package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure; run() performs the intercepted GoodsInfoView.onClick, which
 * opens the rate list, when the advice proceeds.
 */
public class GoodsInfoViewAroundClosure extends AroundClosure {
    
    public GoodsInfoViewAroundClosure(Object[] args) {
        super(args);
        // Never executed; keeps a reference to the hotpatch BreakPreverified class.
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
        Object[] state = this.state;
        // state must hold the target, the clicked View and the JoinPoint, in that order. The
        // result is always null.
        ((GoodsInfoView) state[0]).onClick((View) state[1]);
        return null;
    }

}
