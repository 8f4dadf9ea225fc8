/*
 * Confirm-button click listener for GoodsSKUPopWindow, built like the close-button listener. Each
 * click goes through DefaultPPT beforeClick and aroundClick with a PostClickClosure holding the
 * listener, view and join point. confirmSelection forwards to the popup's onConfirmClick.
 */
package com.brivazo.detail.common.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PostClickAspect implements View.OnClickListener {
    /**
     * Describes the onClick execution; created once when the class initializes and reused for
     * every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final GoodsSKUPopWindow owner;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GoodsSKUPopWindow.java", PostClickAspect.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.detail.common.view.GoodsSKUPopWindow$4", "android.view.View", "v", "", "void"), 372);
    }

    PostClickAspect(GoodsSKUPopWindow owner) {
        this.owner = owner;
        // 热修复预校验占位，不会执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    static final void confirmSelection(PostClickAspect o, View v, JoinPoint joinPoint){
        o.owner.onConfirmClick();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order this, view, join point matches the parameters confirmSelection takes.
        Object[] state = {this, v, joinPoint};
        ppt.aroundClick(new PostClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
