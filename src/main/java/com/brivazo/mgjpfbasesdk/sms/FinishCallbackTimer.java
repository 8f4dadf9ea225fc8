/*
 * Count-down timer that ignores ticks and, when the count ends, runs the runnable given to
 * setFinishCallback, if one is set.
 */
package com.brivazo.mgjpfbasesdk.sms;

public class FinishCallbackTimer extends CountDownTimer2 {
	private Runnable mRunnable;

	public FinishCallbackTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Replaces any earlier callback; passing null clears it.
	 */
	public void setFinishCallback(Runnable runnable) {
		mRunnable = runnable;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		if (mRunnable != null) {
			mRunnable.run();
		}
	}
}
