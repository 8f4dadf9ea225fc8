/*
 * Opens an item's detail page when its image in an order row is tapped. onClickBody builds a URI
 * from the app scheme, "://detail?iid=" and the item's info id, then passes it with the view's
 * context to MG2Uri.toUriAct. onClick builds an AspectJ join point, passes it to DefaultPPT's
 * beforeClick, then packs the listener, view and join point for DefaultPPT's aroundClick.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.view.View;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.data.SkuData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenItemClickListener implements View.OnClickListener {

    /**
     * Static join-point descriptor for onClick, built once when the class loads and reused on
     * every tap.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MGOrderSelectView.OrderAdapter adapter;
    final SkuData skuData;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGOrderSelectView.java", OpenItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.trade.order.buyer.list.view.MGOrderSelectView$OrderAdapter$4", "android.view.View", "v",
                "", "void"), 601);
    }

    OpenItemClickListener(MGOrderSelectView.OrderAdapter adapter, SkuData skuData) {
        this.adapter = adapter;
        this.skuData = skuData;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void onClickBody(OpenItemClickListener listener, View view, JoinPoint point) {
        MG2Uri.toUriAct(view.getContext(), MGApp.sApp.getAppScheme() + "://detail?iid=" + listener.skuData.getItemInfoId());
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        // The array order (listener, view, join point) matches the parameters of onClickBody.
        DefaultPPT.aspectOf().aroundClick(
                new SelectClickClosure4(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }
}
