/*
 * Handles the title bar's share button. onClick wraps the click in an AspectJ join point and
 * passes it to DefaultPPT's beforeClick and then its aroundClick. handleShareClick takes the same
 * listener, view and join point that onClick packs into the closure's array. It asks BillApi for
 * the order's share data and reacts asynchronously to either outcome.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.view.View;
import android.widget.Toast;

import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.bellano.view.PinkToast;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The share button of the title bar: the order's share data, then the share panel; the click is routed through the click aspect.
 */
class OrderDetailAct$1 implements View.OnClickListener {
    /**
     * Describes onClick's execution for the join points. It is set once by the static initializer,
     * and every click shares it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final OrderDetailAct this$0;

    OrderDetailAct$1(OrderDetailAct this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // The join point names this listener as both this and target, and it carries the clicked
        // view as its argument.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) v);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(new OrderDetailAct1ClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static {
        // Runs when the class loads, so ajc$tjp_0 is filled before any onClick can use it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OrderDetailAct.java", OrderDetailAct$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct$1", "android.view.View", "v", "", "void"), 101);
    }

    static final void handleShareClick(OrderDetailAct$1 listener, View v, JoinPoint joinPoint) {
        final OrderDetailAct act = listener.this$0;
        final View anchor = v;
        BillApi.getInstance().getShareData("1", act.orderIdEsc, new ExtendableCallback<MGTradeShareData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGTradeShareData.Result shareData) {
                // The reply can arrive after the activity began finishing. That case, and share
                // data without a URL, end quietly with no panel.
                if (act.isFinishing() || shareData == null || shareData.getUrl() == null) {
                    return;
                }
                // The clicked view anchors the panel. The app-wide share setting from MGInitConfig
                // goes along with the title, content, URL and image.
                new MGSocialApiHelper().toShare(act, shareData.getTitle(), shareData.getContent(), shareData.getUrl(),
                        shareData.getImageUrl(), anchor, MGInitConfig.getInstance().getShare(), 3);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure on a finishing activity shows no toast; otherwise the server's message
                // is shown briefly.
                if (act.isFinishing()) {
                    return;
                }
                PinkToast.makeText(act, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
