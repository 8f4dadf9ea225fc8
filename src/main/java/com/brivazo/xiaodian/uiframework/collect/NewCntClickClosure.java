/*
 * Around closure that stores the new-count click's {listener, view, join point}. When DefaultPPT's
 * aroundClick runs it, it forwards that state to
 * AbstractShopCollectBuyItemBaseView$2.handleNewCntClick.
 */
package com.brivazo.xiaodian.uiframework.collect;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewCntClickClosure extends AroundClosure {
    public NewCntClickClosure(Object[] args) {
        super(args);
        // 引用 BreakPreverified，避免类被预校验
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
        // Uses the state captured at construction and ignores the args given to run. It returns
        // null because onClick is void.
        AbstractShopCollectBuyItemBaseView$2.handleNewCntClick((AbstractShopCollectBuyItemBaseView$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
