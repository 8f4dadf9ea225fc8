/*
 * Handles the album button in the popup built by EditShopInfoAct.showPopWin. Each tap is wrapped
 * in an AspectJ join point for DefaultPPT. The body, reached via EditShopInfoAct$7$AjcClosure1,
 * closes the popup and calls ImageCropHelper.pickPhoto with the activity.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.edit.file.ImageCropHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditShopInfoAct$7 implements View.OnClickListener {

	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	final EditShopInfoAct activity;

	static {
		ajc$preClinit();
	}

	EditShopInfoAct$7(EditShopInfoAct act)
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
		Factory factory = new Factory("EditShopInfoAct.java", EditShopInfoAct$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.edit.activity.EditShopInfoAct$7", "android.view.View", "view", "", "void"), 436);
    }

	/**
	 * The popup is dismissed before picking so that its dismiss listener hides the shadow view.
	 * mType was already set by the row that opened the popup, and it decides how the picked image
	 * is cropped.
	 */
	static final void onClick_aroundBody0(EditShopInfoAct$7 listener, View view, JoinPoint joinpoint)
	{
        listener.activity.mPopupWindow.dismiss();
        ImageCropHelper.pickPhoto(listener.activity);
	}

	@Override
	public void onClick(View view) {
		// The body is reached only through the closure, when DefaultPPT's around advice proceeds.
		JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
		DefaultPPT.aspectOf().beforeClick(joinpoint);
		DefaultPPT.aspectOf().aroundClick((new EditShopInfoAct$7$AjcClosure1(
				new Object[] { this, view, joinpoint }))
				.linkClosureAndJoinPoint(69648));
	}

}
