/*
 * Click listener for a row's reply button, tied to one RateItemView and the RateListItem it was
 * bound with. onClick is woven with AspectJ: it builds a join point from the static part prepared
 * at class load and passes it to DefaultPPT's before and around advice. The body asks the view's
 * ExplainEditListener for a reply to the item's rateId and passes a RateItemView$2$1 callback to
 * show the result.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.detail.coreapi.data.RateListItem;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RateItemView$2 implements View.OnClickListener {
    /**
     * Describes the onClick execution. It is filled once by the static initializer before any
     * click can build a join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final RateItemView rateItemView;
    final RateListItem item;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RateItemView.java", RateItemView$2.class);
        // The signature lists modifier code "1", the declaring class, one View parameter named v
        // and a void return.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.view.RateItemView$2", "android.view.View", "v", "", "void"), 281);
    }

    RateItemView$2(RateItemView this$0, RateListItem rateListItem) {
        this.rateItemView = this$0;
        this.item = rateListItem;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads the listener at click time, so one set after setData still applies. With no listener
     * the click does nothing. The callback wraps this listener so it can reach both the view and
     * the item.
     */
    static final void onClickBody(RateItemView$2 this$1, View v, JoinPoint thisJoinPoint) {
        if (this$1.rateItemView.explainEditListener != null) {
            this$1.rateItemView.explainEditListener.requestExplain(this$1.item.rateId, new RateItemView$2$1(this$1));
        }
    }

    // the click is routed through the DefaultPPT aspect, which runs onClickBody
    @Override
    public void onClick(View arg0) {
        // The join point carries this listener as both this and target, and the clicked view as
        // its single argument.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, arg0);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        // The closure is given the listener, the view and the join point, the same values
        // onClickBody takes.
        DefaultPPT.aspectOf().aroundClick(new RateItemView2AroundClosure(new Object[]{this, arg0, makeJP}).linkClosureAndJoinPoint(69648));
    }
}
