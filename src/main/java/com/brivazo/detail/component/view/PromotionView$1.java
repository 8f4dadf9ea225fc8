package com.brivazo.detail.component.view;

import android.app.Activity;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.view.PreSaleRulePopupWindow;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener set by setData(String); it opens the pre-sale rule popup.
 */
class PromotionView$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final /* synthetic */ PromotionView this$0;

    static {
        ajc$preClinit();
    }

    /**
     * Runs once at class load, so every click reuses the same static join-point part.
     */
    private static void ajc$preClinit() {
        Factory localFactory = new Factory("PromotionView.java", PromotionView$1.class);
        ajc$tjp_0 = localFactory.makeSJP("method-execution",
                localFactory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.view.PromotionView$1", "android.view.View", "v", "", "void"), 75);
    }

    PromotionView$1(PromotionView paramPromotionView) {
        this$0 = paramPromotionView;
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The popup is created on the first click and reused after that. mCtx must be an Activity or
     * the cast throws ClassCastException.
     */
    static final void showRulePopup(PromotionView$1 listener, View paramView, JoinPoint paramJoinPoint) {
        if (listener.this$0.rulePopup == null) {
            listener.this$0.rulePopup = new PreSaleRulePopupWindow(listener.this$0.mCtx);
        }
        listener.this$0.rulePopup.showAtLocation(((Activity)listener.this$0.mCtx).getWindow().getDecorView(), 17, 0, 0);
    }

    @Override
    public void onClick(View paramView) {
        JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, paramView);
        // beforeClick always runs before aroundClick receives the closure holding this listener,
        // the view and the join point.
        DefaultPPT.aspectOf().beforeClick(localJoinPoint);
        DefaultPPT.aspectOf().aroundClick(new PromotionView1AroundClosure(new Object[]{this, paramView, localJoinPoint}).linkClosureAndJoinPoint(69648));
    }
}
