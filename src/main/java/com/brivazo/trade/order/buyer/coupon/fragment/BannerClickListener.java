/*
 * Handles a tap on the coupon fragment's banner by opening the link held in the banner data.
 * onClick builds a join point for the call and runs the aspect's before-click hook. It then passes
 * a BannerClickClosure holding this listener, the view and the join point to the around-click
 * advice, and openBannerLink runs when that advice proceeds. The static join point part is built
 * once, when the class loads.
 */
package com.brivazo.trade.order.buyer.coupon.fragment;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.BannerData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BannerClickListener implements View.OnClickListener {
    /**
     * Static description of onClick that every click's join point is built from, filled by
     * ajc$preClinit from the static initializer before any click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final MGRedPacketFragment fragment;
    final BannerData data;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGRedPacketFragment.java", BannerClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.trade.order.buyer.coupon.fragment.MGRedPacketFragment$1",
                        "android.view.View", "v", "", "void"), 162);
    }

    BannerClickListener(MGRedPacketFragment fragment, BannerData data) {
        this.fragment = fragment;
        this.data = data;
    }

    // Click body, run by the click aspect through BannerClickClosure
    static final void openBannerLink(BannerClickListener listener, View v, JoinPoint point) {
        MG2Uri.toUriAct(v.getContext(), listener.data.link);
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, v, point};
        ppt.aroundClick(new BannerClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
