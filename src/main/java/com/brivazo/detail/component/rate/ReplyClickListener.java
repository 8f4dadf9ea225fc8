/*
 * Post-button listener for the comment editor, bound to one rate id and its explain callback. A
 * click posts the editor text as a reply through GoodsRateFragment.postReply. The click goes
 * through the same aspect flow as the shadow listener: a join point is made, beforeClick is
 * called, and aroundClick receives a ReplyClickClosure whose run calls handleReplyClick.
 */
package com.brivazo.detail.component.rate;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.detail.component.view.RateItemView;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReplyClickListener implements View.OnClickListener {

    /**
     * Filled by the static initializer from a Factory before any instance exists.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final GoodsRateFragment fragment;
    /**
     * Fixed at construction; requestExplain builds a new listener for each rate it opens the
     * editor for.
     */
    final String rateId;
    final RateItemView.ExplainCallback callback;

    ReplyClickListener(GoodsRateFragment fragment, String rateId, RateItemView.ExplainCallback callback) {
        this.fragment = fragment;
        this.rateId = rateId;
        this.callback = callback;
        // never runs; only keeps a reference to the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }


    static final void handleReplyClick(ReplyClickListener this0, View v, JoinPoint thisJoinPoint) {
        // The join point goes unused here; only the stored rate id and callback are passed on.
        this0.fragment.postReply(this0.rateId, this0.callback);
    }

	@Override
	public void onClick(View v) {
        JoinPoint linkClosure = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(linkClosure);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        ppt.aroundClick(new ReplyClickClosure(new Object[]{
                this, v, linkClosure}).linkClosureAndJoinPoint(69648));
    }

    private static void initStaticPart() {
        Factory factory = new Factory("GoodsRateFragment.java", ReplyClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.fragment.GoodsRateFragment$3", "android.view.View", "v", "", "void"), 268);
    }

    static {
        initStaticPart();
    }
}
