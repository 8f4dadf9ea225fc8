/*
 * Runs a click on a SKU row through the DefaultPPT click aspect. onClick builds a join point and
 * calls the before advice. It then calls the around advice with a ClickAroundClosure, whose run
 * calls performClick. The static part of the join point is built once, when the class loads.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SkuItemClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsMatchAdapter.java", SkuItemClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.detail.component.adapter.GoodsMatchAdapter$ItemViewHolder$1",
                        "android.view.View", "v", "", "void"), 83);
    }

    static {
        initJoinPoints();
    }

    final SkuAdapter.SkuViewHolder viewHolder;
    final SkuAdapter adapter;

    SkuItemClickListener(SkuAdapter.SkuViewHolder viewHolder, SkuAdapter adapter) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        // Never executed; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Does the actual click work. It returns early when no listener is set, or when
     * getAdapterPosition reports a negative value because the holder has no current adapter
     * position.
     */
    static final void performClick(SkuItemClickListener skuItemClickListener, View v, JoinPoint joinPoint) {
        if (skuItemClickListener.adapter.listener != null) {
            int position = skuItemClickListener.viewHolder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            DetailSkuData item = skuItemClickListener.adapter.skuList.get(position);
            skuItemClickListener.adapter.listener.onSkuClick(skuItemClickListener.adapter, item, position);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint cj = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(cj);
        // The closure's state array holds this listener, the view and then the join point, the
        // order ClickAroundClosure.run relies on.
        DefaultPPT.aspectOf().aroundClick(new ClickAroundClosure(new Object[]{this, v, cj}).linkClosureAndJoinPoint(69648));
    }
}
