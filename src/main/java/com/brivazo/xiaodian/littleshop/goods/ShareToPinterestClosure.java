/*
 * Keeps the listener, the clicked view and the join point in its state array; run ignores its own
 * argument and passes those three to the static method.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs SharePinterestListener.shareToPinterest when the advice proceeds.
 */
public class ShareToPinterestClosure extends AroundClosure {
    public ShareToPinterestClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts need state in exactly this order, or run throws ClassCastException.
        SharePinterestListener.shareToPinterest((SharePinterestListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
