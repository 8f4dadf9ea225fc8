/*
 * Click listener for the delete button that only shows the delete confirm dialog. The delete
 * request itself is sent from that dialog's OK handler in LittleShopShareAct. onClick runs the
 * DefaultPPT before hook and then an around closure, so showDialog runs only if the aspect
 * proceeds.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.dialog.ConfirmDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShowDeleteDialogListener implements View.OnClickListener {
    /**
     * Static part for the onClick execution, set once when the class loads.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LittleShopShareAct activity;
    /**
     * Dialog built in initView and reused for every tap.
     */
    final ConfirmDialog dialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LittleShopShareAct.java", ShowDeleteDialogListener.class);
        // The signature strings go to the AspectJ factory, and the final argument is stored as the
        // source line.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopShareAct$6",
                "android.view.View", "view", "", "void"), 183);
    }

    ShowDeleteDialogListener(LittleShopShareAct shareAct, ConfirmDialog deleteDialog) {
        activity = shareAct;
        dialog = deleteDialog;
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> patchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void showDialog(ShowDeleteDialogListener listener, View view, JoinPoint point) {
        // Only shows the dialog; a tap here sends no request.
        listener.dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The handler runs inside the click aspect's around closure.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        // The before hook runs before the closure is created.
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] os = {this, v, point};
        // The state order (this, view, join point) must match the casts in
        // ShowDeleteDialogClosure.run.
        ppt.aroundClick(new ShowDeleteDialogClosure(os).linkClosureAndJoinPoint(69648));
    }
}
