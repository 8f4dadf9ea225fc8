/*
 * Click listener for the cancel button of UserAtSearchAct. onClick builds a join point from the
 * static part made when the class loads and calls DefaultPPT's beforeClick. It then hands the
 * listener, view and join point to DefaultPPT's aroundClick inside a UserAtSearchClickClosure.
 * cancelSearch holds the click's work: it closes the search screen with RESULT_CANCELED.
 */
package com.brivazo.detail.common.activity;

import android.app.Activity;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserAtSearchAct$2 implements View.OnClickListener {
    final UserAtSearchAct activity;

    UserAtSearchAct$2(UserAtSearchAct act)  {
        activity = act;
        // Hot-patch preverification guard; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Set once by the static block on class load, so it is ready before any onClick passes it to
     * makeJP.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static void initJoinPoint() {
        Factory ajc$tjp_factory = new Factory("UserAtSearchAct.java", com.brivazo.detail.common.activity.UserAtSearchAct$2.class);
        onClickJoinPoint = ajc$tjp_factory.makeSJP("method-execution", ajc$tjp_factory.makeMethodSig("1", "onClick", "com.brivazo.detail.common.activity.UserAtSearchAct$2", "android.view.View", "v", "", "void"), 74);
    }

    static final void cancelSearch(UserAtSearchAct$2 listener, View view, JoinPoint joinPoint) {
        // UserAtListAct acts only on RESULT_OK, so the list screen stays open.
        listener.activity.setResult(Activity.RESULT_CANCELED);
        listener.activity.finish();
    }

    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick((new UserAtSearchClickClosure(new Object[] {
            this, v, joinPoint
        })).linkClosureAndJoinPoint(69648));
    }

    static  {
        initJoinPoint();
    }
}
