package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfbasesdk.sms.CountDownTimer2;

/**
 * 定时辅助类
 */
public class PFTimer extends CountDownTimer2 {

    /**
     * Only the most recent task passed to start() is kept. onFinish runs that one.
     */
    private Runnable mRunnable;

    /**
     * 初始化定时器
     * @param millisInFuture      倒计时总时间
     * @param countDownInterval   倒计时间隔时间
     */
    public PFTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * 设置定时结束时执行的任务
     * @param runnable
     */
    public void start(Runnable runnable) {
        // This replaces any earlier task, then starts the countdown.
        mRunnable = runnable;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        // If start() was never called, finishing does nothing.
        if (mRunnable != null) {
            mRunnable.run();
        }
    }
}
