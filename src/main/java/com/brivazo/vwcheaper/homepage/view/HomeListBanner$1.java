/*
 * Click listener for one HomeListBanner image. Each click builds a join point from the class's
 * static part and hands it to DefaultPPT.beforeClick. It then wraps the listener, view and join
 * point in a ClickAroundClosure and passes that to DefaultPPT.aroundClick. The closure's run ends
 * in openLink_aroundBody0, which opens the captured banner's link. The static initializer creates
 * the static part once per class load, and every click reuses it.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.autoscroll.model.ImageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HomeListBanner$1 implements View.OnClickListener {
    /**
     * Shared by all instances and set once by ajc$preClinit from the static block. onClick needs
     * it to be non-null.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final HomeListBanner this$0;
    /**
     * The banner item this listener was created for. HomeListBanner creates a new listener each
     * time it binds data, so this reference never changes.
     */
    final ImageData val$data;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HomeListBanner.java", HomeListBanner$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.homepage.view.HomeListBanner$1",
                "android.view.View", "v", "", "void"), 103);
    }

    HomeListBanner$1(HomeListBanner banner, ImageData data) {
        this$0 = banner;
        val$data = data;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Reached through ClickAroundClosure.run. It opens the captured item's link with the context
     * of the clicked view rather than the banner's own context.
     */
    static final void openLink_aroundBody0(HomeListBanner$1 listener, View view, JoinPoint point) {
        MG2Uri.toUriAct(view.getContext(), listener.val$data.link);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // ClickAroundClosure.run reads index 0 as the listener, index 1 as the view and index 2 as
        // the join point, so this order must be kept.
        Object[] state = {this, view, point};
        ppt.aroundClick(new ClickAroundClosure(state).linkClosureAndJoinPoint(69648));
    }
}
