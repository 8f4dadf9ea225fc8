package com.brivazo.vwcheaper.setting.act;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.vwcheaper.route.RouteConstants;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** The About screen's copyright entry: its tap runs through the click aspect (AboutClickClosure). */
class AboutGoAct$1 implements View.OnClickListener {
    /**
     * Built once per class and reused, so each click only creates its own join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final AboutGoAct activity;

    static {
        Factory factory = new Factory("AboutGoAct.java", AboutGoAct$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.brivazo.vwcheaper.setting.act.AboutGoAct$1", "android.view.View", "v", "", "void"), 0);
    }

    AboutGoAct$1(AboutGoAct activity) {
        this.activity = activity;
    }

    /**
     * Routes from the activity captured at construction; the view and join point are not read.
     */
    static final void handleClick(AboutGoAct$1 listener, View view, JoinPoint joinPoint) {
        VW2UriRouter.toUriAct(listener.activity, RouteConstants.COPYRIGHT_URL);
    }

    @Override
    public void onClick(View view) {
        // The join point carries this listener as both this and target, and the clicked view as
        // the argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(new AboutClickClosure(new Object[] {this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
