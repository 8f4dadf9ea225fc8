/*
 * AspectJ around-closure for a finish click. When the around advice proceeds, run unpacks the
 * listener, view and join point held in state, passes them to FinishClickListener.finishAct and
 * returns null.
 */
package com.brivazo.vwcheaper.cate;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AllGoodWTFClickClosure extends AroundClosure {

    public AllGoodWTFClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AllGoodWTFAct.FinishClickListener.finishAct((AllGoodWTFAct.FinishClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
