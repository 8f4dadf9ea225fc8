/*
 * Handles the avatar section. It marks the avatar as the pick target, logs event 04021 and opens
 * the photo popup. onClick builds a join point and calls DefaultPPT's beforeClick. It then passes
 * an OpenShopAct$3$AjcClosure1 to aroundClick, which decides whether onClick_aroundBody0 runs.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenShopAct$3 implements View.OnClickListener {

	/**
	 * Built once when the class loads and reused for the join point of every click.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	private static void ajc$preClinit ( )
	{
		Factory factory;
		factory = new Factory(
		  "OpenShopAct.java",
		  OpenShopAct$3.class );
        ajc$tjp_0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig (
                        "1",
                        "onClick",
                        "com.brivazo.xiaodian.edit.activity.OpenShopAct$3",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                187);
    }
	static
	{
		ajc$preClinit ( );
	}
	final OpenShopAct activity;
	OpenShopAct$3 ( OpenShopAct act )
	{
		activity = act;
	}
	final static void onClick_aroundBody0 ( OpenShopAct$3 inst, View view, JoinPoint thisJoinPoint )
	{
        // avatar
        inst.activity.mType = 37120;
        // mType is set before the popup opens because onActivityResult reads it later to choose
        // the 500x500 avatar crop.
        MGVegetaGlass.instance().event("04021");
        inst.activity.showPopWin();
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
		  new OpenShopAct$3$AjcClosure1 (
		    new Object[]
		      {
		        this,
		        view,
		        joinPoint
		      }
		  ).linkClosureAndJoinPoint ( 69648 ) );
	}
}
