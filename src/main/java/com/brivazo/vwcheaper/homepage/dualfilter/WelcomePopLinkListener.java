/*
 * Handles a tap on the welcome popup's image by going through the DefaultPPT aspect the same way
 * the close button does. onClick builds a join point, calls beforeClick, and then passes
 * aroundClick a WelcomePopLinkClosure. The closure's run reaches onLinkClicked, which hides the
 * popup and opens the result's link with the clicked view's context.
 */
package com.brivazo.vwcheaper.homepage.dualfilter;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.vwcheaper.homepage.api.data.WelcomPopWinData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WelcomePopLinkListener implements View.OnClickListener {

    private static JoinPoint.StaticPart joinPointStatic;

    final WelcomePopWindow owner;

    /**
     * Fixed when the listener is created, so showResult attaches a new listener for each result it
     * shows.
     */
    final WelcomPopWinData.Result result;

    WelcomePopLinkListener(WelcomePopWindow owner, WelcomPopWinData.Result result) {
        this.owner = owner;
        this.result = result;
    }

    static final void onLinkClicked(WelcomePopLinkListener owner, View view, JoinPoint proceeding) {
        // The popup is dismissed before the link is opened, so the dialog is not left over the
        // next screen.
        owner.owner.hide();
        // do open
        MG2Uri.toUriAct(view.getContext(), owner.result.link);
    }

    @Override
    public void onClick(View arg0) {
        JoinPoint pointCut = Factory
                .makeJP(joinPointStatic, this, this, arg0);
        // Navigation happens only if aroundClick runs the closure; beforeClick runs regardless.
        DefaultPPT.aspectOf().beforeClick(pointCut);
        DefaultPPT
                .aspectOf()
                .aroundClick(
                        new WelcomePopLinkClosure(new Object[]{this, arg0, pointCut}).linkClosureAndJoinPoint(69648));

    }

    static {
        // Prepares the static part that makeJP reads on every click.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory(
                "WelPopWindow.java", WelcomePopLinkListener.class);
        joinPointStatic = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.vwcheaper.homepage.viewhelp.WelPopWindow$2",
                        "android.view.View", "v", "", "void"), 70);
    }
}
