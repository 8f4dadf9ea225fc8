/*
 * Handles the camera button in the popup that EditShopInfoAct.showPopWin builds. onClick passes an
 * AspectJ join point to DefaultPPT. The body, run through EditShopInfoAct$6$AjcClosure1, closes
 * the popup and starts ImageCropHelper.takePhoto for the activity, whose result later returns to
 * onActivityResult.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.edit.file.ImageCropHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditShopInfoAct$6 implements View.OnClickListener
{

    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final EditShopInfoAct activity;

    static 
    {
        ajc$preClinit();
    }

    EditShopInfoAct$6(EditShopInfoAct act)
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
        Factory factory = new Factory("EditShopInfoAct.java", EditShopInfoAct$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.edit.activity.EditShopInfoAct$6", "android.view.View", "view", "", "void"), 427);
    }

    /**
     * Dismissing first fires the popup's dismiss listener, which hides the shadow view.
     * mPopupWindow is the window from the latest showPopWin call, so it is the one on screen.
     */
    static final void onClick_aroundBody0(EditShopInfoAct$6 listener, View view, JoinPoint joinpoint)
    {
        listener.activity.mPopupWindow.dismiss();
        ImageCropHelper.takePhoto(listener.activity);
    }

    @Override
    public void onClick(View view)
    {
        // The body runs only if DefaultPPT's around advice proceeds with the linked closure.
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinpoint);
        DefaultPPT.aspectOf().aroundClick((new EditShopInfoAct$6$AjcClosure1(new Object[] {
            this, view, joinpoint
        })).linkClosureAndJoinPoint(69648));
    }
}
