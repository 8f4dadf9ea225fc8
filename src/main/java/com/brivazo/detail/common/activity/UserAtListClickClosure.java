/*
 * AspectJ around-advice closure: run hands the listener, view and join point kept in state to
 * UserAtListAct$1.startSearch and returns null.
 */
package com.brivazo.detail.common.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class UserAtListClickClosure extends org.aspectj.runtime.internal.AroundClosure {
	public UserAtListClickClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		UserAtListAct$1.startSearch(((UserAtListAct$1)state[0]),((View)state[1]),((JoinPoint)state[2]));
		return null;
	}
}
