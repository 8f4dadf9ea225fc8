/*
 * Resumes an intercepted click for AspectJ around advice. The state array is expected as the
 * LittleShopGoodsView$16 instance, then the clicked View, then the JoinPoint. run() forwards them
 * to LittleShopGoodsView$16.dispatchClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MatchTabClickClosure extends AroundClosure {
    public MatchTabClickClosure(Object[] args) {
        super(args);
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

    @Override
    public Object run(Object[] argsArray) {
        Object[] state = this.state;
        // Any other order in the constructor array breaks these casts; argsArray itself is never
        // read.
        LittleShopGoodsView$16.dispatchClick((LittleShopGoodsView$16) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
