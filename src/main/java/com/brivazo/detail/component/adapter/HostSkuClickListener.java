/*
 * Handles taps on the host item's style-and-size button. onClick records an AspectJ join point and
 * calls DefaultPPT's beforeClick, then gives aroundClick a closure that calls handleClick.
 * handleClick forwards the adapter and the item at the stored position to the adapter's
 * SkuInfoClickListener, if one is set.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HostSkuClickListener implements View.OnClickListener {
    /**
     * A join-point descriptor that the static initializer builds once and every instance shares.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final MatchGoodsListAdapter adapter;
    /**
     * Fixed when getHostGoodsView binds the row. A new listener is attached on every bind, so the
     * value stays current even when the view is recycled.
     */
    final int position;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MatchGoodsListAdapter.java", HostSkuClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.adapter.MatchGoodsListAdapter$1",
                        "android.view.View", "v", "", "void"), 261);
    }

    HostSkuClickListener(MatchGoodsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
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
        ppt.aroundClick(new HostSkuClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(HostSkuClickListener listener, View v, JoinPoint point) {
        // When no SkuInfoClickListener is set, the tap does nothing.
        if (listener.adapter.skuInfoClickListener != null) {
            listener.adapter.skuInfoClickListener.onSkuInfoClick(listener.adapter, listener.adapter.getSkuData(listener.position));
        }
    }

}
