/*
 * Runnable that runs b_2.b() on its own thread for b_2.a(), passing any exception to d.a.
 */
package com.alipay.b.a.a.e;

import com.brivazo.hotpatch.BreakPreverified;

final class c implements Runnable {

	final b_2	a;

	c(b_2 logCleaner) {
		this.a = logCleaner;
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public final void run() {
		try {
			this.a.b();
		} catch (Exception e) {
			d.a(e);
		}
	}

}
