/*
 * Click listener for the pre-sale promotion row. Each click is reported to the DefaultPPT aspect
 * as an AspectJ method-execution join point, first through beforeClick and then through
 * aroundClick. aroundClick receives a closure that packs the listener, the view and the join
 * point, the same three values that showRulePopup takes. showRulePopup holds the click's work,
 * which opens a rule popup over the enclosing PromotionView's window. The static join-point part
 * is built once when the class loads and is reused for every click.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.view.PreSaleRulePopupWindow;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PromotionView$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final /* synthetic */ PromotionView this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PromotionView.java", PromotionView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.view.PromotionView$1", "android.view.View", "v", "", "void"), 75);
    }

    PromotionView$1(PromotionView promotionView) {
        this$0 = promotionView;
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    static final void showRulePopup(PromotionView$1 listener, View view, JoinPoint joinPoint) {
        // The popup is created on first use and stored on the PromotionView, so later clicks reuse
        // the same instance.
        if (listener.this$0.rulePopup == null) {
            listener.this$0.rulePopup = new PreSaleRulePopupWindow(listener.this$0.mCtx);
        }
        // mCtx must be an Activity here, or the cast throws ClassCastException; the popup is
        // centred over the decor view with no offset.
        listener.this$0.rulePopup.showAtLocation(((Activity)listener.this$0.mCtx).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(new PromotionView1AroundClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
