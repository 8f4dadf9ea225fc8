/*
 * Click listener for a regular promotion row, bound to one Promotion when PromotionView.setData
 * creates it. As in the pre-sale listener, onClick builds an AspectJ join point and reports it to
 * DefaultPPT's beforeClick. It then passes a closure holding the listener, the view and the join
 * point to aroundClick. handleClick holds the click's work. It either opens the promotion's link
 * through MG2Uri or shows a confirm dialog built from the promotion's alert data, and that dialog
 * is cached on the PromotionView.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.dialog.ConfirmDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PromotionView$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final /* synthetic */ PromotionView this$0;
    final /* synthetic */ GoodsDetailData.Promotion val$promotion;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PromotionView.java", PromotionView$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.brivazo.detail.component.view.PromotionView$2", "android.view.View", "v", "", "void"), 91);
    }

    PromotionView$2(PromotionView promotionView, GoodsDetailData.Promotion promotion) {
        this$0 = promotionView;
        val$promotion = promotion;
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    static final void handleClick(PromotionView$2 listener, View view, JoinPoint joinPoint) {
        // Nothing happens once the hosting Activity is finishing; mCtx must be an Activity or this
        // cast throws.
        if (((Activity)listener.this$0.mCtx).isFinishing()) {
            return;
        }
        // A non-empty link takes priority over the alert, so the alert is considered only when
        // link is null or empty.
        if (!TextUtils.isEmpty(listener.val$promotion.link)) {
            MG2Uri.toUriAct(listener.this$0.mCtx, listener.val$promotion.link);
            return;
        }
        // When there is no link and the alert title is empty, the click has no effect.
        if (!TextUtils.isEmpty(listener.val$promotion.getAlertData().alertTitle)) {
            // The dialog is built once and kept on the PromotionView. Its title and message
            // therefore come from the promotion of the click that first built it, even if setData
            // later binds a different promotion.
            if (listener.this$0.alertDialog == null) {
                ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(listener.this$0.mCtx);
                builder.setPositiveButtonText(
                        listener.this$0.getResources().getString(2131231149)).setTitleText(
                        listener.val$promotion.getAlertData().alertTitle)
                        .setSubTitleText(listener.val$promotion.getAlertData().alertMessage);
                listener.this$0.alertDialog = builder.build();
                listener.this$0.alertDialog.setOnButtonClickListener(new PromotionView$2$1(listener));
            }
            listener.this$0.alertDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(new PromotionView2AroundClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
