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

/**
 * Click listener set by setData(Promotion); it holds the promotion it was built with.
 */
class PromotionView$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final /* synthetic */ PromotionView this$0;
    final /* synthetic */ GoodsDetailData.Promotion val$promotion;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory localFactory = new Factory("PromotionView.java", PromotionView$2.class);
        ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick",
                "com.brivazo.detail.component.view.PromotionView$2", "android.view.View", "v", "", "void"), 91);
    }

    PromotionView$2(PromotionView paramPromotionView, GoodsDetailData.Promotion paramPromotion) {
        this$0 = paramPromotionView;
        val$promotion = paramPromotion;
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    static final void handleClick(PromotionView$2 listener, View paramView, JoinPoint paramJoinPoint) {
        // Clicks on a finishing Activity are ignored before any navigation or dialog.
        if (((Activity)listener.this$0.mCtx).isFinishing()) {
            return;
        }
        // A non-empty link wins; the alert is considered only when link is empty.
        if (!TextUtils.isEmpty(listener.val$promotion.link)) {
            MG2Uri.toUriAct(listener.this$0.mCtx, listener.val$promotion.link);
            return;
        }
        // getAlertData() must be non-null whenever link is empty. An empty alert title makes the
        // click do nothing.
        if (!TextUtils.isEmpty(listener.val$promotion.getAlertData().alertTitle)) {
            // The dialog is built once per PromotionView and cached. Later clicks show the title
            // and message from the first build, even after setData with another promotion.
            if (listener.this$0.alertDialog == null) {
                ConfirmDialog.ConfirmDialogBuilder localConfirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(listener.this$0.mCtx);
                localConfirmDialogBuilder.setPositiveButtonText(
                        listener.this$0.getResources().getString(2131231149)).setTitleText(
                        listener.val$promotion.getAlertData().alertTitle)
                        .setSubTitleText(listener.val$promotion.getAlertData().alertMessage);
                listener.this$0.alertDialog = localConfirmDialogBuilder.build();
                listener.this$0.alertDialog.setOnButtonClickListener(new PromotionView$2$1(listener));
            }
            listener.this$0.alertDialog.show();
        }
    }

    @Override
    public void onClick(View paramView) {
        JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, paramView);
        DefaultPPT.aspectOf().beforeClick(localJoinPoint);
        DefaultPPT.aspectOf().aroundClick(new PromotionView2AroundClosure(new Object[]{this, paramView, localJoinPoint}).linkClosureAndJoinPoint(69648));
    }
}
