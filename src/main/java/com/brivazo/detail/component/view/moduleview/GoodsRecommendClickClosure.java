package com.brivazo.detail.component.view.moduleview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoodsRecommendClickClosure extends AroundClosure {
    public GoodsRecommendClickClosure(Object[] args) {
        super(args);
    }

    // Runs the woven click handler body with the listener, clicked view and join point held in state
    @Override
    public Object run(Object[] args) {
        // State order is fixed: listener, clicked view, then join point. Any other order fails
        // these casts.
        Object[] state = (Object[]) this.state;
        GoodsRecommendView$2.onClickAroundBody((GoodsRecommendView$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
