/*
 * Handles a tap on a brand banner row bound by ViewTopHolder. onClick builds a join point from the
 * static part prepared when the class loads and runs DefaultPPT's before-click advice. It then
 * runs the around-click advice with a TopClickListenerClosure, whose run calls onClickAroundBody.
 * The body opens the brand's link through VW2UriRouter using the holder's context, then logs an
 * event holding the row position and the link.
 */
package com.brivazo.vwcheaper.brandsale.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.brandsale.data.VWBrandIndexListItemData;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TopClickListener implements View.OnClickListener {
    /**
     * These are fixed when the row is bound, so a click acts on the brand bound with this
     * listener.
     */
    final ViewTopHolder holder;
    final VWBrandIndexListItemData data;
    final int position;

    TopClickListener(ViewTopHolder holder, VWBrandIndexListItemData data, int position){
        this.holder = holder;
        this.data = data;
        this.position = position;
        // references the hot-patch marker class
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        // The state array order (listener, view, join point) must match the casts in
        // TopClickListenerClosure.run.
        DefaultPPT.aspectOf().aroundClick(new TopClickListenerClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAroundBody(TopClickListener listener, View view, JoinPoint point){
        // A null or empty link skips both the navigation and the event.
        if(!TextUtils.isEmpty(listener.data.link)){
            VW2UriRouter.toUriAct(listener.holder.mCtx, listener.data.link);
            Map<String, Object> eventMap = new HashMap<String, Object>();
            // The position is logged as a string, so row 0 becomes "0".
            eventMap.put("index", listener.position+"");
            eventMap.put("link", listener.data.link);
            MGVegetaGlass.instance().event("010017", eventMap);
        }
    }
    /**
     * Declared after the methods but before the static block, so its null initializer runs before
     * preClinit assigns the real value.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        preClinit();
    }
    private static void preClinit() {
        Factory factory = new Factory("ViewTopHolder.java", TopClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.brandsale.viewholder.ViewTopHolder$1", "android.view.View", "v", "", "void"), 84);
    }

}
