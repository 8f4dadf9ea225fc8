/*
 * Around closure that keeps the logo click's {listener, view, join point} and, when run, calls
 * AbstractShopCollectBuyItemBaseView$1.handleShopClick with them.
 */
package com.brivazo.xiaodian.uiframework.collect;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopClickClosure extends AroundClosure {
    public ShopClickClosure(Object[] args) {
        super(args);
        // 引用 BreakPreverified，避免类被预校验
        if (Boolean.FALSE) {
            try {
                try {
                    // This sits inside the never-taken Boolean.FALSE branch, and anything thrown
                    // by DotClass.fail would be swallowed by the outer catch.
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
        // Casts rely on the slot order built in the $1 onClick and ignore the args passed to run.
        AbstractShopCollectBuyItemBaseView$1.handleShopClick((AbstractShopCollectBuyItemBaseView$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
