/*
 * Holds a click's listener, view and join point so that advice can later run the click body
 * through run.
 */
package com.brivazo.login.component.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 
 * Around-advice closure that runs the original click body of {@link ItemClickListener}.
 */
public class OnClickClosure extends AroundClosure {
	public OnClickClosure(Object[] state) {
		super(state);
		try {
			try {
				Class.forName("com.brivazo.hotpatch.BreakPreverified");
			} catch (ClassNotFoundException e) {
				// The outer catch swallows this, so a missing class does not stop construction.
				throw DotClass.fail(e);
			}
		} catch (Throwable e) {}
	}

	@Override
	public Object run(Object[] args) {
		// Ignores args and unpacks the stored state. Returns null because the click body is void.
		Object[] state = this.state;
		ItemClickListener.onClickBody(((ItemClickListener) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
		return null;
	}
}
