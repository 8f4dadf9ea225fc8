/*
 * Dismisses the rule dialog when its close button is tapped. onClick builds a join point, runs the
 * aspect's before-click hook, and passes a DialogDismissClosure holding this listener, the view
 * and the join point to the around-click advice. The advice calls dismissDialog when it proceeds.
 * The static join point part is built once, when the class loads.
 */
package com.brivazo.trade.order.buyer.coupon.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DialogDismissListener implements View.OnClickListener {
    /**
     * Static description of onClick that every click's join point is built from, set by
     * ajc$preClinit before any click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final MGRedPacketDialog.Builder builder;
    final MGRedPacketDialog dialog;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGRedPacketDialog.java", DialogDismissListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.trade.order.buyer.coupon.view.MGRedPacketDialog$Builder$1",
                        "android.view.View", "v", "", "void"), 54);
    }

    DialogDismissListener(MGRedPacketDialog.Builder builder, MGRedPacketDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    // Click body, run by the click aspect through DialogDismissClosure
    static final void dismissDialog(DialogDismissListener listener, View v, JoinPoint point) {
        listener.dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, v, point};
        ppt.aroundClick(new DialogDismissClosure(state).linkClosureAndJoinPoint(69648));
    }
}
