/*
 * Carries the arguments of GoodsItemClickListener.openGoodsDetail so that the aroundClick advice,
 * which GoodsItemClickListener.onClick hands this closure to, can run the navigation by
 * proceeding.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoodsClickClosure extends AroundClosure {
    public GoodsClickClosure(Object[] args) {
        // The state must be ordered as listener, View, JoinPoint to match the casts in run.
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
        // The args parameter is ignored, and the result is null.
        GoodsItemClickListener.openGoodsDetail((GoodsItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
