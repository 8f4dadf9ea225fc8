/*
 * Handles taps on the shop avatar row that EditShopInfoAct.initView wires up. onClick wraps each
 * tap in an AspectJ join point for the DefaultPPT aspect. The body, reached through
 * EditShopInfoAct$2$AjcClosure1, sets the activity's static mType to 37120, records event 04021
 * and opens the photo popup.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditShopInfoAct$2 implements View.OnClickListener {

	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	final EditShopInfoAct activity;

	static {
		ajc$preClinit();
	}

	EditShopInfoAct$2(EditShopInfoAct act)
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
		Factory factory = new Factory("EditShopInfoAct.java", EditShopInfoAct$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.edit.activity.EditShopInfoAct$2", "android.view.View", "v", "", "void"), 198);
    }

    /**
     * mType must be set before the popup opens because the activity reads it after the image comes
     * back. It then picks the 500 by 500 crop and saves the upload as the avatar.
     */
    static final void onClick_aroundBody0(EditShopInfoAct$2 listener, View view, JoinPoint joinpoint)
    {
        EditShopInfoAct.mType = 37120;
        MGVegetaGlass.instance().event("04021");
        listener.activity.showPopWin();
    }

	@Override
	public void onClick(View view) {
		// Nothing here calls the body directly. It runs only if DefaultPPT's around advice
		// proceeds with the closure linked below.
		JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
		DefaultPPT.aspectOf().beforeClick(joinpoint);
		DefaultPPT.aspectOf().aroundClick((new EditShopInfoAct$2$AjcClosure1(
				new Object[] { this, view, joinpoint }))
				.linkClosureAndJoinPoint(69648));
	}

}
