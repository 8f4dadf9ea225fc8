/*
 * Handles clicks on the waterfall's back-to-top button through the DefaultPPT aspect. Each click
 * builds a JoinPoint from a static part prepared once at class load and passes it to beforeClick.
 * It then hands a ClickClosure holding the listener, the view and that join point to aroundClick.
 * When the closure runs, it calls scrollToTop, which jumps the list to position 0 unless the
 * owning waterfall has scrolling locked.
 */
package com.brivazo.trade.cart.view.waterfall;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CartRecommendWaterfall$1 implements View.OnClickListener {
    /**
     * Describes the execution of onClick. The static initializer fills it before any instance
     * exists, so makeJP never receives null here.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    final CartRecommendWaterfall this$0;

    private static void ajc$preClinit() {
        Factory factory = new Factory("CartRecommendWaterfall.java", CartRecommendWaterfall$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.cart.view.waterfall.CartRecommendWaterfall$1", "android.view.View", "v", "", "void"), 177);
    }

    CartRecommendWaterfall$1(CartRecommendWaterfall cartRecommendWaterfall) {
        this.this$0 = cartRecommendWaterfall;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Performs the click itself. It reads the outer view's scrollLocked flag, so a locked list is
     * left where it is.
     */
    static final void scrollToTop(CartRecommendWaterfall$1 object, View v, JoinPoint thisJoinPoint) {
        if (!object.this$0.scrollLocked) {
            object.this$0.waterfallView.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT aspect = DefaultPPT.aspectOf();
        aspect.beforeClick(thisJoinPoint);
        DefaultPPT aspect2 = DefaultPPT.aspectOf();
        // The order is fixed: ClickClosure.run reads index 0 as this listener, 1 as the clicked
        // view and 2 as the join point.
        Object[] object = new Object[]{this, v, thisJoinPoint};
        aspect2.aroundClick(new ClickClosure(object).linkClosureAndJoinPoint(69648));
    }
}
