/*
 * Click listener for the go button of VWTestAct. Each onClick builds a JoinPoint from the static
 * part prepared at class load. It passes that JoinPoint to the DefaultPPT aspect's beforeClick and
 * then to aroundClick, with a ClickAroundClosure whose run calls handleClick. handleClick routes
 * to the activity's typed URL, or its default.
 */
package com.brivazo.vwcheaper;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VWTestAct$2 implements View.OnClickListener {
/**
 * Set once in the static initializer and shared by every onClick call. It describes the execution
 * of onClick(View).
 */
private static JoinPoint.StaticPart ajc$tjp_0;

		static {
			ajc$preClinit();
		}
		private static void ajc$preClinit() {
			org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
					"VWTestAct.java", VWTestAct$2.class);
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "onClick",
							"com.brivazo.vwcheaper.VWTestAct$2", "android.view.View",
							"v", "", "void"), 58);
		}

	final VWTestAct this$0;

	VWTestAct$2(VWTestAct act)
	{
		this.this$0 = act;
		// Never runs; only references the hotpatch marker class.
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}

	/**
	 * Static, so it takes the listener as _self. It reaches the activity through this$0, and it is
	 * the body the closure's run invokes.
	 */
	static final void handleClick(VWTestAct$2 _self, View view, JoinPoint _joinPoint)
	{
		VW2UriRouter.toUriAct(_self.this$0, _self.this$0.getUrlOrDefault());
	}

	@Override
	public void onClick(View it)  {
		JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, it);
		DefaultPPT.aspectOf().beforeClick(jp);
		// The state order this, view, jp must match the casts in ClickAroundClosure.run.
		DefaultPPT.aspectOf().aroundClick(new ClickAroundClosure(new Object[]{this, it, jp }).linkClosureAndJoinPoint(69648));
	}
}
