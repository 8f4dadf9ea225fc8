/*
 * Handles taps on the default avatar and the user name shown while logged out. onClick builds an
 * AspectJ join point, calls DefaultPPT's beforeClick, and passes a LoginClickClosure to
 * aroundClick. The closure then reaches onClickBody.
 */
package com.brivazo.vwcheaper.me.fragment;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 登录页
 *
 */
class LoginClickListener implements View.OnClickListener {

    final MeFragment fragment;

    LoginClickListener(MeFragment fragment) {
        this.fragment = fragment;
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] obj_arr = {this, v, joinPoint};
        ppt.aroundClick(new LoginClickClosure(obj_arr).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart joinPointStaticPart = null;

    /**
     * This runs from the static initializer, so the shared static part exists before the first
     * onClick.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MeFragment.java", LoginClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.me.fragment.MeFragment$2", "android.view.View", "v", "", "void"), 219);
    }

    static {
        initJoinPoints();
    }

    /**
     * The login state is checked at click time, not when the listener was attached. If the user
     * has logged in since, a tap does nothing.
     */
    final static void onClickBody(LoginClickListener clickListener, View v, JoinPoint joinPoint) {
        // 未登录，默认图片可跳登录页
        if (!MGUserManager.getInstance(v.getContext()).isLogin()) {
            VW2UriRouter.toUriAct(v.getContext(), "go://login");
        }
    }

}
