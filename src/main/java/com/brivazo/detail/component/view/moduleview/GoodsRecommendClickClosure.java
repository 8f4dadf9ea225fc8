package com.brivazo.detail.component.view.moduleview;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class GoodsRecommendClickClosure extends AroundClosure {
    public GoodsRecommendClickClosure(Object[] args) {
        super(args);
    }

    // Runs the listener's onClick on the clicked view; state holds listener, view and join point
    @Override
    public Object run(Object[] args) {
        // State order is fixed: listener, clicked view, then join point. Any other order fails
        // these casts.
        Object[] state = (Object[]) this.state;
        ((View.OnClickListener) state[0]).onClick((View) state[1]);
        return null;
    }
}
