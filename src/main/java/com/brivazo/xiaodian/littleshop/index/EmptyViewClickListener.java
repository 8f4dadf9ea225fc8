/*
 * Opens the shop settings screen when the empty view's set-up button is clicked. onClick makes a
 * join point, calls DefaultPPT's beforeClick, then hands aroundClick an EmptyViewClickClosure over
 * this listener, the view and the join point. That closure's run calls handleClick, which passes
 * the stored activity to ShopNavigator.openShopSetting.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.ShopNavigator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EmptyViewClickListener implements View.OnClickListener {
    /**
     * Made once when the class loads and shared by all clicks.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final LittleShopIndexActivity activity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LittleShopIndexAct.java", EmptyViewClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct$1",
                "android.view.View", "view", "", "void"), 111);
    }

    EmptyViewClickListener(LittleShopIndexActivity activity) {
        this.activity = activity;
        // Hotpatch preverify marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // EmptyViewClickClosure.run casts these three values back from slots 0, 1 and 2, so their
        // order must match.
        Object[] args = {this, view, point};
        ppt.aroundClick(new EmptyViewClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(EmptyViewClickListener listener, View v, JoinPoint point) {
        // Leads to the same settings call as TitleClickListener.
        ShopNavigator.openShopSetting(listener.activity);
    }
}
