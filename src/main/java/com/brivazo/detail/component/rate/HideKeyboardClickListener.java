/*
 * Click listener for the shadow overlay that hides the keyboard and, if it is showing, the comment
 * editor of its GoodsRateFragment. onClick builds an AspectJ join point and calls the aspect's
 * beforeClick. It then passes aroundClick a HideKeyboardClosure holding this listener, the view
 * and the join point, and the closure's run calls handleHideClick.
 */
package com.brivazo.detail.component.rate;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HideKeyboardClickListener implements View.OnClickListener {

    /**
     * Static join-point description, set once by the static initializer before any click can
     * happen.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final GoodsRateFragment fragment;

    HideKeyboardClickListener(GoodsRateFragment fragment) {
        this.fragment = fragment;
        // never runs; only keeps a reference to the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }


    static final void handleHideClick(HideKeyboardClickListener this0, View v, JoinPoint thisJoinPoint) {
        this0.fragment.hideKeyboard();
        // isShown also requires every ancestor to be visible, so an editor that is not on screen
        // is left alone.
        if (this0.fragment.commentView != null && this0.fragment.commentView.isShown())
            this0.fragment.commentView.hideComment();
    }

	@Override
	public void onClick(View v) {
        JoinPoint linkClosure = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(linkClosure);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        ppt.aroundClick(new HideKeyboardClosure(new Object[]{
                this, v, linkClosure}).linkClosureAndJoinPoint(69648));
    }

    private static void initStaticPart() {
        Factory factory = new Factory("GoodsRateFragment.java", HideKeyboardClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.fragment.GoodsRateFragment$5", "android.view.View", "v", "", "void"), 336);
    }

    static {
        initStaticPart();
    }
}
