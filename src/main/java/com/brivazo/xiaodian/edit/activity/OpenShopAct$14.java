/*
 * Handles the cancel button of the photo popup by dismissing the popup, leaving mType and any
 * picked images unchanged. onClick builds a join point and runs DefaultPPT's beforeClick. It then
 * hands an OpenShopAct$14$AjcClosure1 to aroundClick, which decides whether onClick_aroundBody0
 * runs.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenShopAct$14 implements View.OnClickListener {

	private static JoinPoint.StaticPart ajc$tjp_0;

	private static void ajc$preClinit ( )
	{
		Factory factory;
		factory = new Factory(
		  "OpenShopAct.java",
		  OpenShopAct$14.class );
        ajc$tjp_0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig (
                        "1",
                        "onClick",
                        "com.brivazo.xiaodian.edit.activity.OpenShopAct$14",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                578);
    }
	static
	{
		ajc$preClinit ( );
	}
	final OpenShopAct activity;
	OpenShopAct$14 ( OpenShopAct act )
	{
		activity = act;
	}
	final static void onClick_aroundBody0 ( OpenShopAct$14 inst, View view, JoinPoint thisJoinPoint )
	{
        // The dismiss listener from showPopWin hides the shadow view as well.
        inst.activity.mPopupWindow.dismiss();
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
        DefaultPPT.aspectOf().beforeClick(joinPoint);
		// The array order matches the slots that the closure's run reads: listener, view, join
		// point.
		DefaultPPT.aspectOf ( ).aroundClick (
		  new OpenShopAct$14$AjcClosure1 (
		    new Object[]
		      {
		        this,
		        view,
		        joinPoint
		      }
		  ).linkClosureAndJoinPoint ( 69648 ) );
	}
}
