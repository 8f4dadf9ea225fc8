/*
 * Runs a countdown on a Handler, calling onTick at steps of about countdownInterval and onFinish
 * once the elapsed-realtime deadline passes. start() fixes the deadline and posts the first tick.
 * Each handled tick recomputes the time left from the clock, so lateness in message delivery or in
 * onTick does not shift the finish time. cancel() and handleMessage share the cancelled flag under
 * this object's monitor, so a tick already dequeued when cancel runs still stops.
 */
package com.brivazo.trade.other.countdown;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;

public abstract class CountDown {

    private static final int MSG_TICK = 1;
    private final long millisInFuture;
    private final long countdownInterval;
    /**
     * Absolute deadline on SystemClock.elapsedRealtime(), set by start(), so wall-clock changes do
     * not move it.
     */
    private long finishTime;
    private boolean cancelled = false;

    public CountDown(long millisInFuture, long countdownInterval) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        mHandler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDown start() {
        cancelled = false;
        if (millisInFuture <= 0) {
            // A zero or negative duration finishes synchronously on the caller's thread, with no
            // tick.
            onFinish();
        } else {
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * CountDown, so callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDown.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = finishTime - SystemClock.elapsedRealtime();
                Log.e("left" , "" + millisLeft);
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to
                    // complete, skip to
                    // next interval
                    while (delay < 0)
                        delay += countdownInterval;
                    // Delay example with a 1000 ms interval: an onTick taking 300 ms leaves 700.
                    // One taking 2300 ms gives -1300, which the loop raises to 700, so late ticks
                    // skip to the next interval boundary.
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
