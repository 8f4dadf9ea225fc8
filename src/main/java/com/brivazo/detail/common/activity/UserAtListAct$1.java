/*
 * Click listener for the search entry of UserAtListAct. onClick wraps the click in a join point,
 * calls DefaultPPT's beforeClick, then passes the listener, view and join point to its aroundClick
 * inside a UserAtListClickClosure. startSearch holds the click's work: it opens UserAtSearchAct
 * for a result.
 */
package com.brivazo.detail.common.activity;

import android.content.Intent;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserAtListAct$1 implements View.OnClickListener {
    final UserAtListAct activity;

    UserAtListAct$1(UserAtListAct act)  {
        activity = act;
        // Hot-patch preverification guard; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Built once by the static block when the class loads, so it is ready before any onClick
     * passes it to makeJP.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static void initJoinPoint() {
        Factory ajc$tjp_factory = new Factory("UserAtListAct.java", com.brivazo.detail.common.activity.UserAtListAct$1.class);
        onClickJoinPoint = ajc$tjp_factory.makeSJP("method-execution", ajc$tjp_factory.makeMethodSig("1", "onClick", "com.brivazo.detail.common.activity.UserAtListAct$1", "android.view.View", "v", "", "void"), 72);
    }

    static final void startSearch(UserAtListAct$1 listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.activity, com.brivazo.detail.common.activity.UserAtSearchAct.class);
        // Request code 1 is the value UserAtListAct.onActivityResult checks as REQUEST_CODE_AT.
        listener.activity.startActivityForResult(intent, 1);
    }

    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick((new UserAtListClickClosure(new Object[] {
            this, v, joinPoint
        })).linkClosureAndJoinPoint(69648));
    }

    static  {
        initJoinPoint();
    }
}
