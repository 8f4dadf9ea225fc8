/*
 * Handles clicks on the welcome popup's close button by routing them through the DefaultPPT
 * aspect. onClick builds a join point from a static descriptor prepared at class load and passes
 * it to beforeClick. It then hands aroundClick a WelcomePopCloseClosure, whose run calls
 * onCloseClicked to hide the owning popup.
 */
package com.brivazo.vwcheaper.homepage.dualfilter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WelcomePopCloseListener implements View.OnClickListener {

    private static JoinPoint.StaticPart joinPointStatic;

    final WelcomePopWindow owner;

    WelcomePopCloseListener(WelcomePopWindow owner) {
        this.owner = owner;
    }

    static final void onCloseClicked(WelcomePopCloseListener owner, View view, JoinPoint proceeding) {
        // Only the owner is used; the view and join point arguments are ignored.
        owner.owner.hide();
    }

    @Override
    public void onClick(View arg0) {
        JoinPoint pointCut = Factory
                .makeJP(joinPointStatic, this, this, arg0);
        // beforeClick always runs, but the popup is hidden only when aroundClick runs the closure.
        DefaultPPT.aspectOf().beforeClick(pointCut);
        DefaultPPT
                .aspectOf()
                .aroundClick(
                        new WelcomePopCloseClosure(new Object[]{this, arg0, pointCut}).linkClosureAndJoinPoint(69648));

    }

    static {
        // The static part has to exist before any onClick, because makeJP reads it.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory(
                "WelPopWindow.java", WelcomePopCloseListener.class);
        joinPointStatic = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.vwcheaper.homepage.viewhelp.WelPopWindow$1",
                        "android.view.View", "v", "", "void"), 39);
    }
}
