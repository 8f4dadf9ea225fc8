/*
 * Finishes the capture activity when its cancel button is clicked, routing the click through an
 * aspect: onClick reports a join point to beforeClick, then passes aroundClick a closure carrying
 * this listener, the view and that join point.
 */
package com.brivazo.vwcheaper.qr;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CancelClickListener implements View.OnClickListener {

	final VWCaptureAct activity;

	CancelClickListener(VWCaptureAct act) {
		activity = act;
	}
	
	// invoked through the click closure
	static final void runCancel(CancelClickListener receiver, View v, JoinPoint jp) {
		receiver.activity.finish();
	}

	@Override
	public void onClick(View v) {
		JoinPoint jp = Factory.makeJP(clickPoint, this, this, v);
		DefaultPPT.aspectOf().beforeClick(jp);
	    DefaultPPT.aspectOf().aroundClick(new CaptureClick4Closure(new Object[]{this,v,jp}).linkClosureAndJoinPoint(69648));
	}
	
	private static JoinPoint.StaticPart clickPoint = null;
	private static void preClinit() {
		    Factory fac = new Factory("VWCaptureAct.java", CancelClickListener.class);
		    clickPoint = fac.makeSJP("method-execution", fac.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.qr.VWCaptureAct$4", "android.view.View", "v", "", "void"), 189);
	}
	static{
		// Runs after the null initializer of clickPoint, since static initializers execute in
		// textual order; moving this block above the field would leave clickPoint null.
		preClinit();
	}

}
