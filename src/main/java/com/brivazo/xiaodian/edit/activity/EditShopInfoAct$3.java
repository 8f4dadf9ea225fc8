/*
 * Handles taps on the shop background row set up in EditShopInfoAct.initView. Each tap becomes an
 * AspectJ join point passed to DefaultPPT's before and around advice. The body, run through
 * EditShopInfoAct$3$AjcClosure1, sets mType to 37376, records event 04022 and opens the photo
 * popup.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditShopInfoAct$3 implements View.OnClickListener
{

    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final EditShopInfoAct activity;

    static 
    {
        ajc$preClinit();
    }

    EditShopInfoAct$3(EditShopInfoAct act)
    {
        // 热修复：引用 BreakPreverified，阻止类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        activity = act;
    }

    private static void ajc$preClinit()
    {
        Factory factory = new Factory("EditShopInfoAct.java", EditShopInfoAct$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.edit.activity.EditShopInfoAct$3", "android.view.View", "v", "", "void"), 208);
    }

   /**
    * Setting mType first matters: after the camera or album returns, 37376 makes the activity crop
    * to screen width by BGHeight. It also makes it save the upload as the background and show the
    * success toast.
    */
   static final void onClick_aroundBody0(EditShopInfoAct$3 listener, View view, JoinPoint joinpoint)
   {
       EditShopInfoAct.mType = 37376;
       MGVegetaGlass.instance().event("04022");
       listener.activity.showPopWin();
   }

    @Override
    public void onClick(View view)
    {
        // The body is reached only when DefaultPPT's around advice proceeds with the closure
        // linked below.
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinpoint);
        DefaultPPT.aspectOf().aroundClick((new EditShopInfoAct$3$AjcClosure1(new Object[] {
            this, view, joinpoint
        })).linkClosureAndJoinPoint(69648));
    }
}
