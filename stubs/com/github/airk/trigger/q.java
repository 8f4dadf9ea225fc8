// Stand-in for the Trigger job library (com.github.airk.trigger, not served): schedules a job to run
// its action once its deadline has passed, on the main thread or a background thread.
package com.github.airk.trigger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class q {
    private static q instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized q aN(Context context) {
        if (instance == null) {
            instance = new q();
        }
        return instance;
    }

    public void a(final j job) {
        long delay = Math.max(0, job.deadline - System.currentTimeMillis());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (job.threadSpace == o.BACKGROUND) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            job.action.pX();
                        }
                    }).start();
                } else {
                    job.action.pX();
                }
            }
        }, delay);
    }
}
