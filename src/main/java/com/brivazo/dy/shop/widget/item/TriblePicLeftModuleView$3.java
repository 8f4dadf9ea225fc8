/*
 * Click listener for the lower-right picture of the three-picture module. On click it builds an
 * AspectJ join point, runs DefaultPPT's before-click advice, then hands a TriblePicLeftClosure3 to
 * the around-click advice. If that advice proceeds, the closure's run calls openThirdPicLink,
 * which passes the link of picList element 2 to MG2Uri.toUriAct and records an MGVegetaGlass event
 * carrying that link.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TriblePicLeftModuleView$3 implements View.OnClickListener {
    /**
     * Shared static description of onClick, set once in the static initializer before any instance
     * exists.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final /* synthetic */TriblePicLeftModuleView outer;
    final /* synthetic */List picList;

    TriblePicLeftModuleView$3(TriblePicLeftModuleView triblePicLeftModuleView,
            List list) {
        outer = triblePicLeftModuleView;
        picList = list;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Element 2 is the lower-right picture; the parent attaches this listener only after checking
     * that the list has three entries.
     */
    static final void openThirdPicLink(TriblePicLeftModuleView$3 triblePicLeftModuleView$3,
            View view, JoinPoint joinPoint) {
        // 跳转
        MG2Uri.toUriAct(triblePicLeftModuleView$3.outer.mCtx,
                ((PicItem) triblePicLeftModuleView$3.picList.get(2)).getLink());
        // 统计事件
        MGVegetaGlass.instance().event("0x13000006", "params",
                ((PicItem) triblePicLeftModuleView$3.picList.get(2)).getLink());
    }

    @Override
    public void onClick(View view) {
        // Each click gets its own join point combining this listener, the clicked view and the
        // static part.
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(
                new TriblePicLeftClosure3(new Object[] { this, view, makeJP })
                        .linkClosureAndJoinPoint(69648));
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TriblePicLeftModuleView.java",
                TriblePicLeftModuleView$3.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.brivazo.dy.shop.widget.ModuleView.TriblePicLeftModuleView$3",
                "android.view.View", "v", "", "void"), 93);
    }
}
