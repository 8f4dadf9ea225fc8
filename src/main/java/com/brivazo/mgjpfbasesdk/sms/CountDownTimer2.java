/*
 * Counts down using a Handler. start sets a deadline on the elapsed-realtime clock and posts a
 * tick. Each tick calls onTick and reposts itself until the deadline passes, and then onFinish
 * runs. The cancelled flag and the message queue are shared with cancel, and all of them are used
 * under the instance lock.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.brivazo.mgjpfcommon.util.ErrorLogger;

public abstract class CountDownTimer2 {

    private static final int MSG_TICK = 1;

    private final long millisInFuture;
    private final long countDownInterval;
    private long finishTimeMillis;

    private boolean cancelled = false;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        cancelled = true;
        mHandler.removeMessages(MSG_TICK);
    }

    public synchronized final CountDownTimer2 start() {
        cancelled = false;
        // A non-positive duration calls onFinish at once, on the caller's thread, with no tick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Created with the no-argument constructor, so ticks run on the looper of the thread that
     * constructed the timer.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer2.this) {
                // Drops a tick that was already queued before cancel took the lock.
                if (cancelled) {
                    return;
                }

                final long millisLeft = finishTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    ErrorLogger.d("millisLeft = " + millisLeft + ", delay = " + delay);
                    // For example, an interval of 1000 and an onTick lasting 2300 ms give a delay
                    // of -1300, which is raised to -300 and then to 700.
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
