/*
 * Opens the image chooser when the title bar's right button is clicked, routing the click through
 * an aspect: onClick reports a join point to beforeClick, then passes aroundClick a closure
 * carrying this listener, the view and that join point.
 */
package com.brivazo.vwcheaper.qr;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenPickerClickListener implements View.OnClickListener {

	final VWCaptureAct activity;
	
	OpenPickerClickListener(VWCaptureAct activity){
		this.activity = activity;
	}
	
	// invoked through the click closure
	static final void runOpenPicker(OpenPickerClickListener receiver, View v, JoinPoint jp) {
		// The picked image comes back to the activity's onActivityResult under REQUEST_PICK_IMAGE.
		receiver.activity.openImagePicker();
	}

	@Override
	public void onClick(View v) {
		JoinPoint jp = Factory.makeJP(clickPoint, this, this, v);
		DefaultPPT.aspectOf().beforeClick(jp);
	    DefaultPPT.aspectOf().aroundClick(new CaptureClick2Closure(new Object[]{this,v,jp}).linkClosureAndJoinPoint(69648));
	}
	
	private static JoinPoint.StaticPart clickPoint = null;
	private static void preClinit() {
		Factory fac = new Factory("VWCaptureAct.java", OpenPickerClickListener.class);
		clickPoint = fac
				.makeSJP(
						"method-execution",
						fac.makeMethodSig("1", "onClick",
								"com.brivazo.vwcheaper.qr.VWCaptureAct$2",
								"android.view.View", "v", "", "void"), 158);
	}
	static{
		preClinit();
	}

}
