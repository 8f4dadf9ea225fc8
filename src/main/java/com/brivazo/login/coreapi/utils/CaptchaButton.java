/*
 * Drives a captcha resend button: starting a countdown disables the button and shows the seconds
 * left each tick, and the idle label comes back when the counter ends or fails. The request time,
 * in seconds from ServerTimeUtil, is saved in the app keeper under mCaptchaTimePersistKey, so
 * onResume can rebuild the countdown from that saved time. restart runs when a code is sent,
 * onResume and onStop follow the host's lifecycle, and each path ends in startTimeCounter, which
 * replaces any running TimeCounter2.
 */
package com.brivazo.login.coreapi.utils;

import android.content.Context;
import android.widget.TextView;

import com.ixronex.utils.ServerTimeUtil;
import com.bellano.app.MGApp;
import com.brivazo.login.coreapi.helper.TimeCounter2;

import java.util.Locale;

public class CaptchaButton {
    /**
     * The saved time is looked up only by this key, so screens that need separate countdowns must
     * each set their own key.
     */
    private String mCaptchaTimePersistKey = "key_last_get_captcha_time";
    private TextView mCaptchaBtn;
    /**
     * Countdown length in seconds; onResume compares it with the elapsed seconds, and
     * startTimeCounter passes it as the counter's delay.
     */
    private int mReGetCaptchaLimited = 60;
    // 重发验证码
    private String mCountingDownText = "重新发送(%s)";

    private Context mContext;

    private TimeCounter2 mCounter;

    private String mCountDownText;

    public TextView getmCaptchaBtn() {
        return mCaptchaBtn;
    }
    
    public static CaptchaButton init(Context context, TextView btn) {
        return new CaptchaButton(context, btn);
    }
    
    public CaptchaButton(Context context, TextView mCaptchaBtn) {
        this.mContext = context;
        this.mCaptchaBtn = mCaptchaBtn;
        // Captured once here, so the label the button has at construction is what the end and
        // error callbacks restore, unless setCountDownText replaces it.
        mCountDownText = mCaptchaBtn.getText().toString();
    }

    /**
     * 设置倒计时时间
     */
    public void setLimitedTime(int time) {
        mReGetCaptchaLimited = time;
    }


    /**
     * 设置持久化key
     * @param captchaPersistKey
     */
    public void setCaptchaTimePersistKey(String captchaPersistKey) {
        this.mCaptchaTimePersistKey = captchaPersistKey;
    }

    /**
     * 设置倒计时文案
     *
     * 建议包含%s 用于显示秒数
     * @param countingDownText
     */
    public void setCountingDownText(String countingDownText) {
        mCountingDownText = countingDownText;
    }
    
    /**
     * @param countDownText 验证码按钮文字
     * */
    public void setCountDownText(String countDownText) {
        mCountDownText = countDownText;
    }

    /**
     * 清除记录的时间，并以零时长重新计时
     */
    public void coolDown() {
        // The key is written and then removed, so no saved time remains after this call; the
        // counter then starts with a zero delay.
        long lastGetTime = ServerTimeUtil.currentServerTime()/1000;
        MGApp.sApp.putObjToKeeper(mCaptchaTimePersistKey, lastGetTime);
        MGApp.sApp.removeObjFromKeeper(mCaptchaTimePersistKey);
        startTimeCounter(lastGetTime, 0);
    }

    /**
     * 重置倒计时
     */
    public void restart() {
        long lastGetTime = ServerTimeUtil.currentServerTime()/1000;
        MGApp.sApp.putObjToKeeper(mCaptchaTimePersistKey, lastGetTime);
        startTimeCounter(lastGetTime);
    }

    /**
     * onResume的时候检测上一次的时间，然后设置倒计时
     */
    public void onResume() {
        // Example with the default limit of 60: saved 1000 and now 1030 give 30 < 60, so the
        // counter resumes from the saved time 1000 rather than from now; at now 1070 the gap is 70
        // and coolDown runs instead.
        long lastGetTime = MGApp.sApp.getLongFromKeeper(mCaptchaTimePersistKey);
        long nowTime = ServerTimeUtil.currentServerTime() / 1000;
        if (nowTime - lastGetTime < mReGetCaptchaLimited) {
            startTimeCounter(lastGetTime);
        } else {
            coolDown();
        }
    }

    /**
     * onStop的时候将倒计时stop掉
     */
    public void onStop() {
        // Nothing here touches the button; the next onResume rebuilds the countdown from the saved
        // time.
        if (mCounter != null) {
            TimeCounter2.cancel(mCounter);
        }
    }

    private void startTimeCounter(long lastGetTime) {
        startTimeCounter(lastGetTime, mReGetCaptchaLimited);
    }

    private void startTimeCounter(long lastGetTime, int delayTime) {
        // Cancelling first keeps an old counter from this instance writing to the button alongside
        // the new one.
        if (mCounter != null) {
            TimeCounter2.cancel(mCounter);
        }

        TimeCounter2.Builder builder = new TimeCounter2.Builder();
        builder.setUnit(TimeCounter2.TimeUnit2.SECOND)
                .setMode(TimeCounter2.TimeMode.MODE24)
                .setCreateTime(lastGetTime)
                .setDelayTime(delayTime)
                .setCountInterval(1000);
        builder.setListener(new TimeCounter2.TimeCounterListener() {
            @Override
            public void onTimeCounterTick(String timeStr, String day, String hour, String minute, String second) {
                // Only the seconds field is shown; if mCountingDownText has no %s, String.format
                // ignores the extra argument and the text stays fixed.
                mCaptchaBtn.setText(String.format(Locale.getDefault(), mCountingDownText, second));
            }

            @Override
            public void onTimeCounterError() {
                mCaptchaBtn.setText(mCountDownText);
                mCaptchaBtn.setEnabled(true);
            }

            @Override
            public void onTimeCounterEnd(String timeStr, String day, String hour, String minute, String second) {
                mCaptchaBtn.setText(mCountDownText);
                mCaptchaBtn.setEnabled(true);
            }
        });

        mCounter = builder.build();
        TimeCounter2.start(mCounter);
        mCaptchaBtn.setEnabled(false);
    }
}
