/*
 * Click listener for the on-shelf button. onClick runs the DefaultPPT before hook and then passes
 * an around closure to the aspect. When the aspect proceeds, toggleShelf sends the on-line request
 * unless one is pending, and ShelfToggleCallback handles the reply. The two button references are
 * kept here so that callback can swap their visibility.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.bellano.model.MGBaseData;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShelfToggleClickListener implements View.OnClickListener {
    /**
     * Static part for the onClick execution, created once when the class loads.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LittleShopShareAct activity;
    /**
     * Shown by ShelfToggleCallback after a successful request.
     */
    final View offShelfButton;
    /**
     * Hidden by ShelfToggleCallback after a successful request.
     */
    final View shelfButton;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LittleShopShareAct.java", ShelfToggleClickListener.class);
        // The signature strings go to the AspectJ factory, and the final argument is recorded as
        // the source line.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopShareAct$8",
                "android.view.View", "view", "", "void"), 195);
    }

    ShelfToggleClickListener(LittleShopShareAct shareAct, View offButton, View onButton) {
        activity = shareAct;
        offShelfButton = offButton;
        shelfButton = onButton;
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> patchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void toggleShelf(ShelfToggleClickListener listener, View view, JoinPoint point) {
        // The activity's flag is the only guard; setting it before the call means a double tap
        // sends one request, and only ShelfToggleCallback clears it.
        if (listener.activity.shelfInProgress == false) {
            listener.activity.shelfInProgress = true;
            // A new callback is made per request, bound to this listener.
            listener.activity.goodsService.onLine(listener.activity.goodsItem.goodsId, MGBaseData.class, new ShelfToggleCallback(listener));
        }
    }

    @Override
    public void onClick(View v) {
        // The handler runs inside the click aspect's around closure.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] os = {this, v, point};
        // The state order (this, view, join point) must match the casts in ShelfToggleClosure.run.
        ppt.aroundClick(new ShelfToggleClosure(os).linkClosureAndJoinPoint(69648));
    }
}
