/*
 * AspectJ around-closure for the open-cart click. When the advice proceeds, run casts state slots
 * 0 to 2 to the listener, view and join point, calls OpenCartClickListener.openCart and returns
 * null.
 */
package com.brivazo.vwcheaper.cate;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AllGoodWTFSecondClickClosure extends AroundClosure {

    public AllGoodWTFSecondClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AllGoodWTFAct.OpenCartClickListener.openCart((AllGoodWTFAct.OpenCartClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
