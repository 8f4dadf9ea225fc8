/*
 * Handles the cancel button in the popup that EditShopInfoAct.showPopWin creates. onClick wraps
 * the tap in an AspectJ join point for DefaultPPT. The body, run through
 * EditShopInfoAct$8$AjcClosure1, only dismisses the popup, leaving mType as the opening row set
 * it.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditShopInfoAct$8 implements View.OnClickListener
{

    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final EditShopInfoAct activity;

    static 
    {
        ajc$preClinit();
    }

    EditShopInfoAct$8(EditShopInfoAct act)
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
        Factory factory = new Factory("EditShopInfoAct.java", EditShopInfoAct$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.edit.activity.EditShopInfoAct$8", "android.view.View", "view", "", "void"), 444);
    }

    /**
     * Dismissing fires the popup's dismiss listener, which hides the shadow view again. No image
     * request is started.
     */
    static final void onClick_aroundBody0(EditShopInfoAct$8 listener, View view, JoinPoint joinpoint)
    {
        listener.activity.mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View view)
    {
        // The body runs only if DefaultPPT's around advice proceeds with the closure linked below.
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinpoint);
        DefaultPPT.aspectOf().aroundClick((new EditShopInfoAct$8$AjcClosure1(new Object[] {
            this, view, joinpoint
        })).linkClosureAndJoinPoint(69648));
    }
}
