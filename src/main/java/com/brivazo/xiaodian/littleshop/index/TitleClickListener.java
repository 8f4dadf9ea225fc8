/*
 * Opens the shop settings screen when the header content is clicked. onClick makes a join point,
 * calls DefaultPPT's beforeClick, then passes aroundClick a TitleClickClosure over this listener,
 * the view and the join point. That closure's run calls handleClick, which calls
 * ShopNavigator.openShopSetting with the stored activity, the same call the empty view's button
 * makes.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.ShopNavigator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TitleClickListener implements View.OnClickListener {
    /**
     * Made once by ajc$preClinit when the class loads and reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final LittleShopIndexActivity activity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LittleShopIndexAct.java", TitleClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct$2",
                "android.view.View", "v", "", "void"), 117);
    }

    TitleClickListener(LittleShopIndexActivity activity) {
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
        // TitleClickClosure.run casts slots 0, 1 and 2 back in this order.
        Object[] args = {this, view, point};
        ppt.aroundClick(new TitleClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(TitleClickListener listener, View v, JoinPoint point) {
        ShopNavigator.openShopSetting(listener.activity);
    }

}
