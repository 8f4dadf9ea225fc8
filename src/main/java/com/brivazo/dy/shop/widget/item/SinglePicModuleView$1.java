/*
 * Click listener for the single-picture module, holding the owning view and its picture list. On
 * click it builds an AspectJ join point, runs DefaultPPT's before-click advice, then hands a
 * SinglePicClosure to its around-click advice. If that advice proceeds, the closure's run calls
 * openPicLink, which passes the first picture's link to MG2Uri.toUriAct and records an
 * MGVegetaGlass event carrying the same link under "params".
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

class SinglePicModuleView$1 implements View.OnClickListener {
    /**
     * Static description of onClick, set once by the static initializer and shared by every
     * instance.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final /* synthetic */ SinglePicModuleView outer;
    final /* synthetic */ List picList;

    SinglePicModuleView$1(SinglePicModuleView singlePicModuleView,
            List list) {
        this.outer = singlePicModuleView;
        this.picList = list;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads element 0 of picList, so the list must not be empty; SinglePicModuleView attaches this
     * listener only when the list has exactly one entry.
     */
    static final void openPicLink(SinglePicModuleView$1 singlePicModuleView$1,
            View view, JoinPoint joinPoint) {
        // 跳转
        MG2Uri.toUriAct(singlePicModuleView$1.outer.mCtx,
                ((PicItem) singlePicModuleView$1.picList.get(0)).getLink());
        // 统计事件
        MGVegetaGlass.instance().event("0x13000006", "params",
                ((PicItem) singlePicModuleView$1.picList.get(0)).getLink());
    }

    @Override
    public void onClick(View view) {
        // Each click gets its own join point tying this listener, the clicked view and the static
        // part together.
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(
                new SinglePicClosure(new Object[] { this, view, makeJP }).linkClosureAndJoinPoint(
                        69648));

    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SinglePicModuleView.java",
                SinglePicModuleView$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick",
                        "com.brivazo.dy.shop.widget.ModuleView.SinglePicModuleView$1",
                        "android.view.View", "v", "", "void"), 52);
    }
}
