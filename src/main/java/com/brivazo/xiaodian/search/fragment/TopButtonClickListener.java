/*
 * Handles clicks on the search result top button. Each click builds an AspectJ join point, passes
 * it to DefaultPPT's before-click advice, then wraps it in an OnClickClosure for DefaultPPT's
 * around-click advice. When that closure runs, it calls notifyTop, which forwards to the owning
 * fragment's TopClickListener if one is set.
 */
package com.brivazo.xiaodian.search.fragment;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TopButtonClickListener implements View.OnClickListener {

    final SearchInnerFragment outer;

    static {
        initJoinPoints();
    }

    /**
     * Declared after the static block with no initializer, so the value set by initJoinPoints
     * during class loading is not overwritten.
     */
    static private org.aspectj.lang.JoinPoint.StaticPart clickJoinPoint;

    static private void initJoinPoints(){
        Factory factory = new Factory(
                "SearchInnerFragment.java",
                TopButtonClickListener.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.brivazo.xiaodian.search.fragment.SearchInnerFragment$1",
                        "android.view.View",
                        "v",
                        "",
                        "void"), 60);
    }

    TopButtonClickListener(SearchInnerFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order must match the indexes OnClickClosure.run casts: listener, view, join point.
        Object[] args = {this, v, joinPoint};
        ppt.aroundClick(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void notifyTop(TopButtonClickListener self, View v, JoinPoint joinPoint){
        // v and joinPoint are unused; with no listener registered the click does nothing.
        if (self.outer.topListener != null) {
            self.outer.topListener.onTopClick();
        }
    }

}
