/*
 * AspectJ around-advice closure: run ignores its args, passes the listener, view and join point
 * from state to UserAtSearchAct$2.cancelSearch, and returns null.
 */
package com.brivazo.detail.common.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class UserAtSearchClickClosure extends org.aspectj.runtime.internal.AroundClosure {
	public UserAtSearchClickClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		UserAtSearchAct$2.cancelSearch(((UserAtSearchAct$2)state[0]),((View)state[1]),((JoinPoint)state[2]));
		return null;
	}
}
