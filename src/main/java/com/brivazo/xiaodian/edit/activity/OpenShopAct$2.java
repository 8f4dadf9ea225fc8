/*
 * Handles the open-shop button. If the name view exists, it reads the trimmed shop name, logs
 * event 04019 and calls openShop with the name. onClick wraps this in a join point from ajc$tjp_0
 * and runs DefaultPPT's beforeClick. It then gives an OpenShopAct$2$AjcClosure1 to aroundClick,
 * which decides whether onClick_aroundBody0 runs.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OpenShopAct$2 implements View.OnClickListener {

	private static JoinPoint.StaticPart ajc$tjp_0;

	private static void ajc$preClinit ( )
	{
		Factory factory;
		factory = new Factory(
		  "OpenShopAct.java",
		  OpenShopAct$2.class );
        ajc$tjp_0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig (
                        "1",
                        "onClick",
                        "com.brivazo.xiaodian.edit.activity.OpenShopAct$2",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                173);
    }
	static
	{
		ajc$preClinit ( );
	}
	final OpenShopAct activity;
	OpenShopAct$2 ( OpenShopAct act )
	{
		activity = act;
	}
	final static void onClick_aroundBody0 ( OpenShopAct$2 inst, View v, JoinPoint thisJoinPoint )
	{
        // A missing name view makes the click do nothing, not even the event.
        if (inst.activity.mShopName != null) {
            // Trimming matters: a name made only of spaces reaches openShop as an empty string,
            // which shows the empty-name toast when no shop id is set.
            String shopName = inst.activity.mShopName.getText().toString().trim();
            MGVegetaGlass.instance().event("04019");
            inst.activity.openShop(shopName);
        }
	}
	@Override
	public void onClick ( View v )
	{
		JoinPoint joinPoint;
		joinPoint = Factory.makeJP(
		  ajc$tjp_0,
		  this,
		  this,
		  v );
        DefaultPPT.aspectOf().beforeClick(joinPoint);
		DefaultPPT.aspectOf ( ).aroundClick (
		  new OpenShopAct$2$AjcClosure1 (
		    new Object[]
		      {
		        this,
		        v,
		        joinPoint
		      }
		  ).linkClosureAndJoinPoint ( 69648 ) );
	}
}
