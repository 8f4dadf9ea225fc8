/*
 * Holds the listener, view and join point for OpenShopAct$2 and, when run, passes them to that
 * class's static click body.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the original click body when the around advice proceeds.
 */
public class OpenShopAct$2$AjcClosure1 extends AroundClosure { 

	public OpenShopAct$2$AjcClosure1(Object[] args) {		
        super(args);		
    }

    @Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// The slot order must match the array built in OpenShopAct$2.onClick.
		OpenShopAct$2.onClick_aroundBody0((OpenShopAct$2) state[0], (View) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
