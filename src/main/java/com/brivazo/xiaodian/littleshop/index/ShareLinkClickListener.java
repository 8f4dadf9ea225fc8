/*
 * Click listener for the share-link tab that opens the item's link through MG2Uri.toUriAct.
 * onClick builds a join point and runs the DefaultPPT before hook. It then passes an around
 * closure to the aspect, so openLink runs only when the aspect proceeds.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareLinkClickListener implements View.OnClickListener {
    /**
     * Static part for the onClick execution, built once when the class loads and shared by every
     * click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LittleShopShareAct activity;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LittleShopShareAct.java", ShareLinkClickListener.class);
        // The signature parts are passed as strings, and the final argument is stored as the join
        // point's source line.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopShareAct$4",
                "android.view.View", "view", "", "void"), 171);
    }

    ShareLinkClickListener(LittleShopShareAct shareAct) {
        activity = shareAct;
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> patchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void openLink(ShareLinkClickListener listener, View view, JoinPoint point) {
        // The link is read from the activity's goodsItem at click time and handed to
        // MG2Uri.toUriAct with the activity as context.
        MG2Uri.toUriAct(listener.activity, listener.activity.goodsItem.link);
    }

    @Override
    public void onClick(View v) {
        // The handler runs inside the click aspect's around closure.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        // The before hook runs first, then the around closure is built.
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] os = {this, v, point};
        // The state order (this, view, join point) must match the casts in ShareLinkClosure.run.
        ppt.aroundClick(new ShareLinkClosure(os).linkClosureAndJoinPoint(69648));
    }
}
