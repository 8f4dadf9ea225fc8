/*
 * Serial task queue behind the shared instance from a(): a(Runnable) appends under the instance
 * lock and starts a worker thread running c only while b is null; the worker clears b once the
 * queue empties, so a later task starts a new thread.
 */
package com.alipay.apmobilesecuritysdk.g;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.LinkedList;

public final class b_2 {

	private static b_2			a	= new b_2();

	Thread						b	= null;

	LinkedList<Runnable>		c	= new LinkedList<Runnable>();

	public b_2() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	public static b_2 a() {
		return a;
	}

	public final synchronized void a(Runnable runnable) {
		this.c.add(runnable);
		if (this.b == null) {
			this.b = new Thread(new c(this));
			this.b.start();
		}
	}

}
