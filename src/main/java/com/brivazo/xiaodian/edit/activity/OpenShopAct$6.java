/*
 * Makes part of the tip text clickable, and a click opens the shop-management screen through
 * ShopNavigator.toShopManage. initData places this span on the suffix of mTip, and only when a
 * shopId was passed. onClick follows the same route as the button listeners: beforeClick first,
 * then aroundClick with OpenShopAct$6$AjcClosure1 carrying the state.
 */
package com.brivazo.xiaodian.edit.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.xiaodian.ShopNavigator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenShopAct$6 extends ClickableSpan {

	/**
	 * One static part per class, made at load time and shared by every click.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	private static void ajc$preClinit ( )
	{
		Factory factory;
		factory = new Factory(
		  "OpenShopAct.java",
		  OpenShopAct$6.class );
        ajc$tjp_0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig (
                        "1",
                        "onClick",
                        "com.brivazo.xiaodian.edit.activity.OpenShopAct$6",
                        "android.view.View",
                        "widget",
                        "",
                        "void"),
                229);
    }
	static
	{
		ajc$preClinit ( );
	}
	final OpenShopAct activity;
	OpenShopAct$6 ( OpenShopAct act )
	{
		super();
		activity = act;
	}
	final static void onClick_aroundBody0 ( OpenShopAct$6 inst, View widget, JoinPoint thisJoinPoint )
	{
        ShopNavigator.toShopManage(inst.activity);
	}
	@Override
	public void onClick ( View widget )
	{
		JoinPoint joinPoint;
		joinPoint = Factory.makeJP(
		  ajc$tjp_0,
		  this,
		  this,
		  widget );
        // Clicks reach this span only because initData sets LinkMovementMethod on mTip.
        DefaultPPT.aspectOf().beforeClick(joinPoint);
		DefaultPPT.aspectOf ( ).aroundClick (
		  new OpenShopAct$6$AjcClosure1 (
		    new Object[]
		      {
		        this,
		        widget,
		        joinPoint
		      }
		  ).linkClosureAndJoinPoint ( 69648 ) );
	}
}
