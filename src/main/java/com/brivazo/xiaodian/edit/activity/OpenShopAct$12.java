/*
 * Handles the take-photo button of the photo popup: it closes the popup and starts a camera
 * capture through ImageCropHelper.takePhoto. onClick builds a join point from ajc$tjp_0 and calls
 * DefaultPPT's beforeClick. It then hands an OpenShopAct$12$AjcClosure1 to aroundClick, which
 * decides whether onClick_aroundBody0 runs.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.xiaodian.edit.file.ImageCropHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenShopAct$12 implements View.OnClickListener {

	/**
	 * Built once in the static initializer when the class loads, and shared by the join point of
	 * every click.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	private static void ajc$preClinit ( )
	{
		Factory factory;
		factory = new Factory(
		  "OpenShopAct.java",
		  OpenShopAct$12.class );
        ajc$tjp_0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig (
                        "1",
                        "onClick",
                        "com.brivazo.xiaodian.edit.activity.OpenShopAct$12",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                561);
    }
	static
	{
		ajc$preClinit ( );
	}
	final OpenShopAct activity;
	OpenShopAct$12 ( OpenShopAct act )
	{
		activity = act;
	}
	final static void onClick_aroundBody0 ( OpenShopAct$12 inst, View view, JoinPoint thisJoinPoint )
	{
        // Dismissing also hides the activity's shadow view, through the dismiss listener that
        // showPopWin sets.
        inst.activity.mPopupWindow.dismiss();
        ImageCropHelper.takePhoto(inst.activity);
	}
	@Override
	public void onClick ( View view )
	{
		JoinPoint joinPoint;
		joinPoint = Factory.makeJP(
		  ajc$tjp_0,
		  this,
		  this,
		  view );
		DefaultPPT.aspectOf ( ).beforeClick ( joinPoint );
		DefaultPPT.aspectOf ( ).aroundClick (
		  new OpenShopAct$12$AjcClosure1 (
		    new Object[]
		      {
		        this,
		        view,
		        joinPoint
		      }
		  ).linkClosureAndJoinPoint ( 69648 ) );
	}
}
