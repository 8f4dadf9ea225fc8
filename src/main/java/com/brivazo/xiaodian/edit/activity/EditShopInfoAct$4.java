/*
 * Handles taps on the shop name row installed by EditShopInfoAct.initView. onClick builds an
 * AspectJ join point and hands it to DefaultPPT. The body, reached through
 * EditShopInfoAct$4$AjcClosure1, records event 04020 and asks the activity to open the name
 * editor.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditShopInfoAct$4 implements View.OnClickListener {
	
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	final EditShopInfoAct activity;

	static {
		ajc$preClinit();
	}

	EditShopInfoAct$4(EditShopInfoAct act)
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
		Factory factory = new Factory("EditShopInfoAct.java", EditShopInfoAct$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.edit.activity.EditShopInfoAct$4", "android.view.View", "v", "", "void"), 218);
    }

    /**
     * Unlike the avatar and background listeners, this body leaves mType alone, so the value from
     * an earlier image tap stays in place. toEditShopNameAct does nothing while the displayed name
     * is empty.
     */
    static final void onClick_aroundBody0(EditShopInfoAct$4 listener, View view, JoinPoint joinpoint)
    {
        MGVegetaGlass.instance().event("04020");
        listener.activity.toEditShopNameAct();
    }

	@Override
	public void onClick(View view) {
		// DefaultPPT sees the join point before and around the click. The body runs only if the
		// around advice proceeds.
		JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
		DefaultPPT.aspectOf().beforeClick(joinpoint);
		DefaultPPT.aspectOf().aroundClick((new EditShopInfoAct$4$AjcClosure1(
				new Object[] { this, view, joinpoint }))
				.linkClosureAndJoinPoint(69648));
	}

}
