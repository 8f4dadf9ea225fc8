/*
 * Handles a click by passing it through the DefaultPPT aspect's before and around advice instead
 * of acting directly. The around advice gets a closure over this listener, the view and the join
 * point. runOpenWebUrl holds the action: open the stored URL as a web route, then finish the
 * activity.
 */
package com.brivazo.vwcheaper.qr;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenWebUrlClickListener implements View.OnClickListener {

	final VWCaptureAct activity;
	final String url;

	OpenWebUrlClickListener(VWCaptureAct act, String text) {
		activity = act;
		url = text;
	}
	
	// invoked through the click closure
	static final void runOpenWebUrl(OpenWebUrlClickListener receiver, View v, JoinPoint jp) {
		MG2Uri.toUriAct(receiver.activity, "shp://web?url=" + receiver.url);
		// The capture activity is closed only after the route has been handed off.
		receiver.activity.finish();
	}

	@Override
	public void onClick(View v) {
		// A fresh join point is built on every click, with this listener as both this and target
		// and the clicked view as the argument.
		JoinPoint jp = Factory.makeJP(clickPoint, this, this, v);
		DefaultPPT.aspectOf().beforeClick(jp);
	    DefaultPPT.aspectOf().aroundClick(new CaptureClick6Closure(new Object[]{this,v,jp}).linkClosureAndJoinPoint(69648));
	}
	
	private static JoinPoint.StaticPart clickPoint = null;
	/**
	 * Runs once from the static block, so clickPoint is set before any onClick can use it.
	 */
	private static void preClinit() {
		    Factory fac = new Factory("VWCaptureAct.java", OpenWebUrlClickListener.class);
		    clickPoint = fac.makeSJP("method-execution", fac.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.qr.VWCaptureAct$6", "android.view.View", "v", "", "void"), 300);
	}
	
	static{
		preClinit();
	}

}
