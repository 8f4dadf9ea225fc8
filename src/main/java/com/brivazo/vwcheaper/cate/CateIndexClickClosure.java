/*
 * AspectJ around-closure whose run, when the around advice proceeds, passes the stored listener,
 * view and join point to VWCateIndexAct.ClickListener.handleClick and returns null.
 */
package com.brivazo.vwcheaper.cate;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CateIndexClickClosure extends AroundClosure {

    public CateIndexClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VWCateIndexAct.ClickListener.handleClick((VWCateIndexAct.ClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
