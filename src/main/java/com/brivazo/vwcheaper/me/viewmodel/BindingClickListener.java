/*
 * Click listener for bound views. It opens clickUrl, or the login page when login is required and
 * the user is not logged in, and it logs logEvent with the link. onClick does not act directly: it
 * builds an AspectJ join point, runs DefaultPPT's before-click advice, then hands DefaultPPT's
 * around advice a ClickAroundClosure holding this listener, the view and the join point.
 * handleClick runs when that closure's run is invoked.
 */
package com.brivazo.vwcheaper.me.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class BindingClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance for each click's join
     * point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final boolean needLogin;
    final String clickUrl;
    final String logEvent;

    static {
        initStaticParts();
    }

    // Builds the AspectJ join point description used by the click advice
    private static void initStaticParts() {
        Factory factory = new Factory("DataHandle.java", BindingClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.me.viewmodel.DataHandle$1",
                "android.view.View", "v", "", "void"), 37);
    }

    BindingClickListener(boolean needLogin, String clickUrl, String logEvent) {
        this.needLogin = needLogin;
        this.clickUrl = clickUrl;
        this.logEvent = logEvent;
        // Never executed; references BreakPreverified for the hotpatch build
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void handleClick(BindingClickListener listener, View v, JoinPoint point) {
        // The URI is the login page only when needLogin is true and MGUserManager reports no
        // login. For example, needLogin false opens clickUrl whether or not the user is logged in.
        MG2Uri.toUriAct(v.getContext(), listener.needLogin && !MGUserManager.getInstance(MGApp.sApp).isLogin() ? ILoginService.PageUrl.LOGIN : listener.clickUrl);
        // The event always records clickUrl as "link", even when the login page was opened
        // instead. No event is sent when logEvent is null or empty.
        if(!TextUtils.isEmpty(listener.logEvent))
            BufferedCollectionPipe.getInstance().event(listener.logEvent, "link", listener.clickUrl);
    }

    @Override
    public void onClick(View v) {
        // This listener serves as both this and target, and the clicked view is the single
        // argument.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order must stay listener, view, join point, because ClickAroundClosure.run casts
        // state[0], state[1] and state[2] in that order.
        Object[] args = {this, v, point};
        // handleClick runs only if DefaultPPT's around advice proceeds into the closure.
        ppt.aroundClick(new ClickAroundClosure(args).linkClosureAndJoinPoint(69648));
    }
}
