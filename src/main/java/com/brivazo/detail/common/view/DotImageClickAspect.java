/*
 * Close-button click listener for GoodsSKUPopWindow that sends each click through the DefaultPPT
 * aspect. onClick builds a join point, calls beforeClick, then hands aroundClick a
 * DotImageClickClosure carrying the listener, view and join point. trackAndDismiss records an
 * event tagged with the popup's pageSource and then dismisses the popup.
 */
package com.brivazo.detail.common.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DotImageClickAspect implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click's join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final GoodsSKUPopWindow owner;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GoodsSKUPopWindow.java", DotImageClickAspect.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.detail.common.view.GoodsSKUPopWindow$1", "android.view.View", "v", "", "void"), 301);
    }

    DotImageClickAspect(GoodsSKUPopWindow o){
        owner = o;
        // 热修复预校验占位，不会执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Static and takes the listener explicitly, matching the three values onClick packs into the
     * closure's state array.
     */
    static final void trackAndDismiss(DotImageClickAspect o, View v, JoinPoint joinPoint) {
        MGVegetaGlass.instance().event("0x03000016", "params", o.owner.pageSource);
        o.owner.dismiss();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, v, joinPoint};
        ppt.aroundClick(new DotImageClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
