/*
 * Handles taps on the fund-channel banner's call button by sending them through the DefaultPPT
 * click aspect. That aspect runs the real body, handleClick, through a BannerClickClosure. The
 * body opens the channel info's button link, logs an event and finishes the hosting Activity. The
 * static join-point part that every click's join point is built from is set once, in the static
 * initializer.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.other.data.PayBackData;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BannerClickListener implements View.OnClickListener {

    /**
     * This is the channel data captured when the banner was bound; its btnLink is the link opened
     * on click.
     */
    final PayBackData.FundChannelInfo info;
    final FundChannelBanner fundChannelBanner;

    BannerClickListener(FundChannelBanner fundChannelBanner, PayBackData.FundChannelInfo info) {
        this.fundChannelBanner = fundChannelBanner;
        this.info = info;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the DefaultPPT click aspect.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        // beforeClick runs first. aroundClick then receives the closure, and handleClick runs only
        // if that advice proceeds.
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // BannerClickClosure.run reads this order by index: listener, view, join point.
        Object[] os = {this, view, point};
        ppt.aroundClick(new BannerClickClosure(os).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(BannerClickListener listener, View view, JoinPoint joinPoint) {
        Context context = view.getContext();
        MG2Uri.toUriAct(context, listener.info.btnLink);
        MGVegetaGlass.instance().event("91078");
        // Only an Activity context is finished, so the screen holding the banner closes after the
        // link is opened. Any other context is left open.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * This fills ajc$tjp_0 with the static description of onClick that Factory.makeJP pairs with
     * each click.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("NewChannelLuckyView.java", BannerClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.view.NewChannelLuckyView$1",
                        "android.view.View", "v", "", "void"), 59);
    }
}
