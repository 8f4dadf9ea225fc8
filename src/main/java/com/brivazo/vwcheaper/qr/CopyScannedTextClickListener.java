/*
 * Copies one scanned text to the clipboard through the activity on click, routing the click
 * through an aspect: onClick reports a join point to beforeClick, then passes aroundClick a
 * closure carrying this listener, the view and that join point.
 */
package com.brivazo.vwcheaper.qr;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CopyScannedTextClickListener implements View.OnClickListener {

	final VWCaptureAct activity;
	/**
	 * The decoded content from parseText when it was neither a URL nor one of the recognized app
	 * schemes.
	 */
	final String text;

	CopyScannedTextClickListener(VWCaptureAct act, String text) {
		activity = act;
		this.text = text;
	}
	
	// invoked through the click closure
	static final void runCopyScannedText(CopyScannedTextClickListener receiver, View v, JoinPoint jp) {
		receiver.activity.copyToClipboard(receiver.text);
	}

	@Override
	public void onClick(View v) {
		JoinPoint jp = Factory.makeJP(clickPoint, this, this, v);
		DefaultPPT.aspectOf().beforeClick(jp);
	    DefaultPPT.aspectOf().aroundClick(new CaptureClick7Closure(new Object[]{this,v,jp}).linkClosureAndJoinPoint(69648));
	}
	
	private static JoinPoint.StaticPart clickPoint = null;
	private static void preClinit() {
		    Factory fac = new Factory("VWCaptureAct.java", CopyScannedTextClickListener.class);
		    clickPoint = fac.makeSJP("method-execution", fac.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.qr.VWCaptureAct$7", "android.view.View", "v", "", "void"), 315);
	}
	
	static{
		// Must stay below the clickPoint declaration, because static initializers run in textual
		// order.
		preClinit();
	}

}
