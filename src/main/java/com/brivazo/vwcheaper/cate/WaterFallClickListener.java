/*
 * Handles clicks on the search screen's cancel text and mask view through AspectJ. onClick builds
 * a join point, runs DefaultPPT's before advice, then gives its around advice a closure whose run
 * calls handleClick. handleClick finishes the activity for the cancel text and clears search focus
 * for the mask; any other view does nothing.
 */
package com.brivazo.vwcheaper.cate;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.vwcheaper.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WaterFallClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VWWaterFallAct owner;

    static {
        // The static part must exist before any onClick builds a join point from it.
        initJoinPointStaticParts();
    }

    static final void handleClick(WaterFallClickListener listener, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.cate_search_cancel_text) {
            listener.owner.finish();
            listener.owner.hideKeyboard();
        } else if (id == R.id.mask_search_view) {
            listener.owner.clearSearchFocus();
        }
    }

    WaterFallClickListener(VWWaterFallAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        // handleClick runs only if the around advice proceeds through this closure.
        DefaultPPT.aspectOf().aroundClick(new WaterFallClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // Prepares the AspectJ join point describing onClick
    private static void initJoinPointStaticParts() {
        Factory factory = new Factory("VWWaterFallAct.java", WaterFallClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.cate.VWWaterFallAct$5", "android.view.View", "v", "", "void"), 167);
    }

}
