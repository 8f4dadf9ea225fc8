/*
 * Turns a TextView into a resend button with a countdown: while counting, the button is disabled
 * and shows the seconds left, and at the end or on a counter error it is enabled again. The time
 * of the last request, in seconds, is kept in the app-wide keeper under one key, so a new
 * CaptchaButton resumes the same wait. The time handed to TimeCounter2 is shifted by the server
 * time difference. onStop cancels the running counter; onResume starts it again from the kept
 * time.
 */
package com.brivazo.purse.widget;

import android.content.Context;
import android.widget.TextView;

import com.ixronex.utils.MGPreferenceManager;
import com.bellano.app.MGApp;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.helper.TimeCounter2;

public class CaptchaButton {
    private static final String KEY_LAST_GET_CAPTCHA_TIME_PAY = "key_last_get_captcha_time_pay_dy_purse";
    /**
     * Length of the wait in seconds, and also the window onResume uses to decide whether to
     * continue an earlier wait.
     */
    private static final int RE_GET_CAPTCHA_LIMITED = 30; // in sec

    public TextView getmCaptchaBtn() {
        return mCaptchaBtn;
    }

    private TextView mCaptchaBtn;
    private Context mContext;

    private TimeCounter2 mCounter;

    public CaptchaButton(Context ctx, TextView mCaptchaBtn) {
        try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
        mContext = ctx;
        this.mCaptchaBtn = mCaptchaBtn;
    }
    
    public static CaptchaButton init(Context ctx, TextView tv){
    	CaptchaButton btn = new CaptchaButton(ctx, tv);
    	return btn;
    }

    /**
     * Records the current time like restart, but passes a delay of 0 instead of 30.
     */
    public void coolDown() {
        long now = System.currentTimeMillis() / 1000;
        MGApp.sApp.putObjToKeeper(KEY_LAST_GET_CAPTCHA_TIME_PAY, now);
        startTimeCounter(now, 0);
    }

    public void restart() {
        long now = System.currentTimeMillis() / 1000;
        MGApp.sApp.putObjToKeeper(KEY_LAST_GET_CAPTCHA_TIME_PAY, now);
        startTimeCounter(now);
    }

    public void onResume() {
        long lastGetTime = MGApp.sApp.getLongFromKeeper(KEY_LAST_GET_CAPTCHA_TIME_PAY);
        long now = System.currentTimeMillis() / 1000;
        // If the last request was under 30 seconds ago, e.g. 12 s, the counter continues from that
        // kept time instead of restarting; otherwise now is stored and a full wait starts from it.
        if (now - lastGetTime < RE_GET_CAPTCHA_LIMITED) {
            startTimeCounter(lastGetTime);
        } else {
            MGApp.sApp.putObjToKeeper(KEY_LAST_GET_CAPTCHA_TIME_PAY, now);
            startTimeCounter(now);
        }
    }

    public void onStop() {
        if (mCounter != null)
            TimeCounter2.cancel(mCounter);
    }

    private void startTimeCounter(long lastGetTime) {
        startTimeCounter(lastGetTime, RE_GET_CAPTCHA_LIMITED);
    }

    private void startTimeCounter(long lastGetTime, int delay) {
        // Only one counter runs at a time; the previous one is cancelled before a new one is
        // built.
        if (mCounter != null)
            TimeCounter2.cancel(mCounter);

        // Shifts the local timestamp by the server time difference before it becomes the counter's
        // start time.
        long l = lastGetTime - MGPreferenceManager.instance().getServerTimeDiff();

        TimeCounter2.Builder builder = new TimeCounter2.Builder();
        builder.setUnit(TimeCounter2.TimeUnit2.SECOND).setMode(TimeCounter2.TimeMode.MODE24)
                .setCreateTime(l).setDelayTime(delay).setCountInterval(1000);
        builder.setListener(new TimeCounter2.TimeCounterListener() {
            {
                try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
            }

            @Override
            public void onTimeCounterTick(String timeStr, String day, String hour, String minute, String second) {
                mCaptchaBtn.setText("重新发送(" + second + ")");
            }

            @Override
            public void onTimeCounterError() {
                mCaptchaBtn.setText("重新发送");
                mCaptchaBtn.setEnabled(true);
            }

            @Override
            public void onTimeCounterEnd(String timeStr, String day, String hour, String minute, String second) {
                mCaptchaBtn.setText("重新发送");
                mCaptchaBtn.setEnabled(true);
            }
        });

        mCounter = builder.build();
        TimeCounter2.start(mCounter);
        // Disabled right after start; only the end and error callbacks enable it again.
        mCaptchaBtn.setEnabled(false);
    }
}
