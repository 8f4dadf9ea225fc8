/*
 * Click listener that TriblePicRightModuleView puts on its lower small picture, mPicTwo. onClick
 * wraps each tap in an AspectJ join point for DefaultPPT's before and around advice, and
 * handleClick opens the link of the second list item and logs it as an event.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BannerLinkAspect implements View.OnClickListener {

    /**
     * Set once when the class initializes and shared by all instances. The null initializer must
     * stay above the static block, or it would run afterwards and wipe the value.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final TriblePicRightModuleView moduleView;

    /**
     * Held by reference, so handleClick reads index 1 of the list as it is when the tap happens;
     * with fewer than two items at that time, get(1) throws IndexOutOfBoundsException.
     */
    final List picList;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TriblePicRightModuleView.java", BannerLinkAspect.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.dy.shop.widget.ModuleView.TriblePicRightModuleView$3", "android.view.View", "v", "",
                "void"), 95);
    }

    BannerLinkAspect(TriblePicRightModuleView triblePicRightModuleView, List list) {
        this.moduleView = triblePicRightModuleView;
        this.picList = list;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void handleClick(BannerLinkAspect listener, View v, JoinPoint point) {
        MG2Uri.toUriAct(listener.moduleView.mCtx, ((ShopCommonModuleData.PicItem) listener.picList.get(1)).getLink());
        // Runs after navigation, so an exception from toUriAct skips the event.
        MGVegetaGlass.instance().event("0x13000006", "params", ((ShopCommonModuleData.PicItem) listener.picList.get(1)).getLink());
    }

    // The click is handed to the DefaultPPT aspect, which runs handleClick through the closure.
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] os = {this, v, point};
        ppt.aroundClick(new BannerLinkClickClosure(os).linkClosureAndJoinPoint(69648));
    }


}
