/*
 * RxJava error action that logs each non-null Throwable and, if its listener has not been garbage
 * collected, shows the exception message through it.
 */
package com.brivazo.mgjpfcommon.util;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * @see Action1
 */
public class WeakErrorAction implements Action1 {

	/**
	 * Weak, so a subscription holding this action does not keep the listener reachable.
	 */
	private final WeakReference<ErrorListener> listenerRef;

	public WeakErrorAction(ErrorListener listener) {
		this.listenerRef = new WeakReference<ErrorListener>(listener);
	}


	@Override
	public void call(Object o) {
		handleError((Throwable) o);
	}

	public void handleError(Throwable ex) {
		if (ex != null) {
			ErrorLogger.log(ex);
			ErrorListener listener = listenerRef.get();
			if (listener != null) {
				listener.showError(ex.getMessage());
			}
		}
	}
}
