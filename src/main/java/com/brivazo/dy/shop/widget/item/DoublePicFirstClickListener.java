/*
 * Opens the first picture's link when the left image of the double-picture module is tapped.
 * onClick builds a JoinPoint, calls DefaultPPT's beforeClick, and hands aroundClick a
 * DoublePicFirstClickClosure. That closure's run calls handleClick. The JoinPoint's static part is
 * built once, when the class initializes.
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

class DoublePicFirstClickListener implements View.OnClickListener {
    final DoublePicModuleView doublePicModuleView;
    /**
     * This is the module's picture list, stored as a raw List. handleClick casts index 0 to
     * PicItem, so the list must hold at least one PicItem.
     */
    final List picList;

    DoublePicFirstClickListener(DoublePicModuleView doublePicModuleView, List picList) {

        this.doublePicModuleView = doublePicModuleView;
        this.picList = picList;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(thisJoinPoint);
        DefaultPPT.aspectOf().aroundClick(new DoublePicFirstClickClosure(new Object[]{this, v, thisJoinPoint}).linkClosureAndJoinPoint(69648));
    }

    final static void handleClick(com.brivazo.dy.shop.widget.item.DoublePicFirstClickListener ajc$this, android.view.View v, JoinPoint ajc$tjp_0) {
        // mCtx is read straight from the module view, which leaves it package-private for this.
        // The same link is both opened and logged with the event.
        MG2Uri.toUriAct(ajc$this.doublePicModuleView.mCtx, ((ShopCommonModuleData.PicItem) ajc$this.picList.get(0)).getLink());
        MGVegetaGlass.instance().event("0x13000006", "params", ((ShopCommonModuleData.PicItem) ajc$this.picList.get(0)).getLink());
    }

    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void preClinit() {
        org.aspectj.runtime.reflect.Factory lto = new org.aspectj.runtime.reflect.Factory("DoublePicModuleView.java", com.brivazo.dy.shop.widget.item.DoublePicFirstClickListener.class);

        ajc$tjp_0 = lto.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION, lto.makeMethodSig("1", "onClick", "com.brivazo.dy.shop.widget.ModuleView.DoublePicModuleView$1", "android.view.View", "v", "", "void"), 49);
    }
    static {
        // Static initializers run in textual order, so this runs after the null field initializer.
        // That leaves ajc$tjp_0 set before any onClick.
        preClinit();
    }
}
