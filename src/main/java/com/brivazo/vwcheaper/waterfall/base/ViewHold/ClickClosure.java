/*
 * Wraps the click state so the around-click advice can reach the real click body; run reads the
 * listener, the view and the join point from the stored array, in that order.
 */
package com.brivazo.vwcheaper.waterfall.base.ViewHold;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {
    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        ItemClickListener.onClickBody((ItemClickListener)this.state[0], (View)this.state[1], (JoinPoint)this.state[2]);
        return null;
    }
}
