/*
 * Keeps the listener, clicked view and join point as closure state; run ignores its args
 * parameter, calls TopButtonClickListener.notifyTop with the stored values and returns null.
 */
package com.brivazo.xiaodian.search.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure{


    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopButtonClickListener.notifyTop(

                (TopButtonClickListener)state[0],
                (View)state[1],
                (JoinPoint)state[2]
        );
        return null;
    }
}
