package com.alipay.apmobilesecuritysdk.g;

import com.brivazo.hotpatch.BreakPreverified;

final class c implements Runnable {

	final b_2	a;

	c(b_2 taskQueue) {
		this.a = taskQueue;
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public final void run() {
		boolean cleared = false;
		try {
			android.os.Process.setThreadPriority(0);
			// The loop drains until the queue is empty. An exception from a task ends this worker,
			// and the tasks still queued wait for the next submission.
			while (true) {
				Runnable runnable;
				synchronized (this.a) {
					runnable = this.a.c.pollFirst();
					if (runnable == null) {
						this.a.b = null;
						cleared = true;
						break;
					}
				}
				runnable.run();
			}
		} catch (Exception e) {

		} finally {
			// Clearing the worker reference when the loop ends early lets the next call to a(Runnable)
			// start a fresh worker.
			if (!cleared) {
				synchronized (this.a) {
					this.a.b = null;
				}
			}
		}
	}

}
