/*
 * Click listener for one image slot of HomePagePromotionView. It keeps the bound Promotion and the
 * slot index. Each click builds a join point from the class's static part and passes it to
 * DefaultPPT.beforeClick. It then wraps the listener, view and join point in a
 * HomePagePromotionViewClosure and passes that to DefaultPPT.aroundClick. openLink_aroundBody0
 * opens the link of the promotion entry at the stored index. The static part is created once, when
 * the class is loaded.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.homepage.api.data.Promotion;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HomePagePromotionView$1 implements View.OnClickListener {
    /**
     * Set once by ajc$preClinit from the static block and shared by every instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final HomePagePromotionView this$0;
    final Promotion val$promotion;
    /**
     * The slot position from bindPromotion, from 0 to 3. It is used as an index into the
     * promotion's list.
     */
    final int val$index;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HomePagePromotionView.java", HomePagePromotionView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.homepage.view.HomePagePromotionView$1",
                "android.view.View", "v", "", "void"), 117);
    }

    HomePagePromotionView$1(HomePagePromotionView view, Promotion promotion, int index) {
        this$0 = view;
        val$promotion = promotion;
        val$index = index;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads promotion.list at click time, not at bind time, so the link comes from whatever entry
     * the list holds at that index when the click happens.
     */
    static final void openLink_aroundBody0(HomePagePromotionView$1 listener, View view, JoinPoint point) {
        MG2Uri.toUriAct(view.getContext(), listener.val$promotion.list.get(listener.val$index).getLink());
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The closure receives the same three values, in the same order, as ClickAroundClosure
        // expects for the banner listener.
        Object[] state = {this, view, point};
        ppt.aroundClick(new HomePagePromotionViewClosure(state).linkClosureAndJoinPoint(69648));
    }
}
