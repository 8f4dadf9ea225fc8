/*
 * Handles taps on a SKU row's image. onClick builds an AspectJ join point and calls DefaultPPT's
 * beforeClick, then passes aroundClick a closure that calls handleClick. handleClick finds the
 * row's item through the holder's current position, builds a URI from the GOODS_DETAIL page URL
 * and the item's iid, and hands that URI to MG2Uri.toUriAct.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GoodsDetailClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final MatchGoodsListAdapter adapter;
    final MatchGoodsListAdapter.SkuViewHolder skuHolder;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MatchGoodsListAdapter.java", GoodsDetailClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.adapter.MatchGoodsListAdapter$3",
                        "android.view.View", "v", "", "void"), 307);
    }

    GoodsDetailClickListener(MatchGoodsListAdapter adapter, MatchGoodsListAdapter.SkuViewHolder skuHolder) {
        this.adapter = adapter;

        this.skuHolder = skuHolder;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // click aspects wrap the actual handler
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, v, point};
        ppt.aroundClick(new GoodsDetailClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(GoodsDetailClickListener listener, View v, JoinPoint point) {
        // Appends a single query parameter to the page URL. For example, an iid of 12345 gives
        // GOODS_DETAIL followed by ?iid=12345. The item must carry non-null detail data.
        String uri = IDetailService.PageUrl.GOODS_DETAIL  + "?" + "iid" + "=" + listener.adapter.getSkuData(listener.skuHolder.position).mDetailSkuData.iid;
        // The navigation starts from the clicked view's context.
        MG2Uri.toUriAct(v.getContext(), uri);
    }


}
