/*
 * Handles the shop-name section: it logs event 04020 and calls ToEditShopNameAct on the activity.
 * onClick builds a join point from ajc$tjp_0 and runs DefaultPPT's beforeClick. It then hands an
 * OpenShopAct$5$AjcClosure1 to aroundClick, which decides whether onClick_aroundBody0 runs.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenShopAct$5 implements View.OnClickListener {

	/**
	 * Made once when the class loads and reused for every click's join point.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	private static void ajc$preClinit ( )
	{
		Factory factory;
		factory = new Factory(
		  "OpenShopAct.java",
		  OpenShopAct$5.class );
        ajc$tjp_0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig (
                        "1",
                        "onClick",
                        "com.brivazo.xiaodian.edit.activity.OpenShopAct$5",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                209);
    }
	static
	{
		ajc$preClinit ( );
	}
	final OpenShopAct activity;
	OpenShopAct$5 ( OpenShopAct act )
	{
		activity = act;
	}
	final static void onClick_aroundBody0 ( OpenShopAct$5 inst, View view, JoinPoint thisJoinPoint )
	{
        MGVegetaGlass.instance().event("04020");
        // The event is logged even when nothing opens, since ToEditShopNameAct skips navigation
        // for an empty trimmed name.
        inst.activity.ToEditShopNameAct();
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
		DefaultPPT.aspectOf ( ).aroundClick (
		  new OpenShopAct$5$AjcClosure1 (
		    new Object[]
		      {
		        this,
		        view,
		        joinPoint
		      }
		  ).linkClosureAndJoinPoint ( 69648 ) );
	}
}
