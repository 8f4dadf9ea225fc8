/*
 * Handles a click on the shop's download button by running it through DefaultPPT's click advice.
 * onClick builds a join point from the static part prepared when the class loads, calls
 * beforeClick, then gives aroundClick a closure holding this listener, the view and the join
 * point. openDownload sends the stored result's downloadUrl to MG2Uri.toUriAct, with the stored
 * activity as context.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.littleshop.data.LittleShopConfData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DownloadClickListener implements View.OnClickListener {
    /**
     * Built once by ajc$preClinit in the static initializer. Every click on every instance reuses
     * it when making its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final LittleShopIndexActivity activity;
    /**
     * Captured when bindConfData runs. A later reload installs a new listener holding the new
     * result rather than changing this one.
     */
    final LittleShopConfData.Result result;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LittleShopIndexAct.java", DownloadClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct$4",
                "android.view.View", "view", "", "void"), 140);
    }

    DownloadClickListener(LittleShopIndexActivity activity, LittleShopConfData.Result result) {
        this.activity = activity;
        this.result = result;
        // Hotpatch preverify marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        // beforeClick is called with the join point before aroundClick gets the closure, so the
        // two advice calls always run in that order.
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, view, point};
        ppt.aroundClick(new ShareButtonClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void openDownload(DownloadClickListener listener, View view, JoinPoint point) {
        MG2Uri.toUriAct(listener.activity, listener.result.downloadUrl);
    }
}
