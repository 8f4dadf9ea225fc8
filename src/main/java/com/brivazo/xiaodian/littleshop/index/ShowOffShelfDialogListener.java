/*
 * Click listener for the off-shelf button that only shows the off-shelf confirm dialog. The
 * off-line request is sent from the dialog's OK handler in LittleShopShareAct, guarded by
 * offShelfInProgress. onClick runs the DefaultPPT before hook and then an around closure, so
 * showDialog runs only if the aspect proceeds.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.dialog.ConfirmDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShowOffShelfDialogListener implements View.OnClickListener {
    /**
     * Static part for the onClick execution, set once when the class loads.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LittleShopShareAct activity;
    /**
     * Dialog built once in initView and shown again on each tap.
     */
    final ConfirmDialog dialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LittleShopShareAct.java", ShowOffShelfDialogListener.class);
        // The signature strings go to the AspectJ factory, and the final argument is recorded as
        // the source line.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopShareAct$7",
                "android.view.View", "view", "", "void"), 189);
    }

    ShowOffShelfDialogListener(LittleShopShareAct shareAct, ConfirmDialog offShelfDialog) {
        activity = shareAct;
        dialog = offShelfDialog;
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> patchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void showDialog(ShowOffShelfDialogListener listener, View view, JoinPoint point) {
        // Only shows the dialog; the request waits for the user to confirm.
        listener.dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The handler runs inside the click aspect's around closure.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        // The before hook runs before the closure is built.
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] os = {this, v, point};
        // The state order (this, view, join point) must match the casts in
        // ShowOffShelfDialogClosure.run.
        ppt.aroundClick(new ShowOffShelfDialogClosure(os).linkClosureAndJoinPoint(69648));
    }
}
