/*
 * Keeps the listener, View and JoinPoint for SaveBitmapClickListener.saveBitmapAndDismiss in
 * closure state, so the save happens only when the wrapping advice proceeds.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs SaveBitmapClickListener.saveBitmapAndDismiss when the advice
 * proceeds.
 */
public class SaveBitmapAndDismissClosure extends AroundClosure {
    public SaveBitmapAndDismissClosure(Object[] args) {
        // The array becomes the state as given. Its entries must be the listener, then the View,
        // then the JoinPoint, matching the casts in run.
        super(args);
        // never runs; only references the hot-patch marker class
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
        // Only the stored state is read, and the args argument is ignored. The method returns
        // null.
        SaveBitmapClickListener.saveBitmapAndDismiss((SaveBitmapClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
