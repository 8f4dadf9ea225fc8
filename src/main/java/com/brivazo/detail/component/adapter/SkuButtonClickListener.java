/*
 * Handles taps on a SKU row's style-and-size button. onClick builds an AspectJ join point and
 * calls DefaultPPT's beforeClick, then hands aroundClick a closure whose run calls handleClick.
 * handleClick passes the adapter and the row's current item to the adapter's SkuInfoClickListener.
 * One instance is created per inflated row, and it shares that row's view holder.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.detail.component.data.StatefulSkuData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SkuButtonClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and built once when the class initializes.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final MatchGoodsListAdapter adapter;
    final MatchGoodsListAdapter.SkuViewHolder skuHolder;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MatchGoodsListAdapter.java", SkuButtonClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.adapter.MatchGoodsListAdapter$4",
                        "android.view.View", "v", "", "void"), 321);
    }

    SkuButtonClickListener(MatchGoodsListAdapter adapter, MatchGoodsListAdapter.SkuViewHolder skuHolder) {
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
        ppt.aroundClick(new SkuButtonClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(SkuButtonClickListener listener, View v, JoinPoint point) {
        // Without a SkuInfoClickListener, nothing happens and the item is not looked up.
        if (listener.adapter.skuInfoClickListener != null) {
            // Read at click time rather than at construction, because the holder's position
            // changes each time the recycled row is rebound.
            int position = listener.skuHolder.position;
            StatefulSkuData data = listener.adapter.getSkuData(position);
            listener.adapter.skuInfoClickListener.onSkuInfoClick(listener.adapter, data);
        }
    }


}
