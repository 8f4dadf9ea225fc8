/*
 * Turns a button into a countdown. XML attributes give the total seconds (default 60), the tick
 * interval (default 1) and whether to start automatically. start() builds the timer the first time
 * or cancels and restarts the existing one. Counting disables the button and each tick shows the
 * rounded seconds left. Finishing re-enables the button with a time-up label, and reset() returns
 * it to the idle label. Attaching to a window either starts or resets the button, and detaching
 * cancels the timer.
 */
package com.brivazo.mgjpfbasesdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.CountDownTimer2;
import com.brivazo.mgjpfcommon.util.ErrorLogger;

public class PFCaptchaButton extends Button {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_COUNTING = 1;
    private static final int STATUS_FINISHED = 2;

    /**
     * Both values are in seconds and are converted to milliseconds in start().
     */
    private int mCountDownTotal;
    private int mCountDownInterval;
    private CountDownTimer2 mTimer;
    /**
     * Starts at 0, which is STATUS_IDLE.
     */
    private int mStatus;
    private boolean mIsAuto;

    public PFCaptchaButton(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initAttributes(context, null);
    }

    public PFCaptchaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // A null attrs, as the one-argument constructor passes, makes every attribute take its
        // default.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.PFCaptchaButton);

        mCountDownTotal = styledAttributes.getInt(R.styleable.PFCaptchaButton_countDownQuantityInSecond, 60);
        mCountDownInterval = styledAttributes.getInt(R.styleable.PFCaptchaButton_countDownIntervalInSecond, 1);
        mIsAuto = styledAttributes.getBoolean(R.styleable.PFCaptchaButton_isAuto, false);

        styledAttributes.recycle();
    }

    public void start() {
        if (mTimer == null) {
            // Example: the default 60 seconds and 1 second become 60000 ms and 1000 ms.
            mTimer = new CountDownTimer2(mCountDownTotal * 1000, mCountDownInterval * 1000) {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // The value is rounded, not truncated: 59400 ms shows 59 and 59600 ms shows
                    // 60.
                    long round = Math.round((float) millisUntilFinished / 1000);
                    ErrorLogger.d("PFCountDownTimer.onTick() called, remaining millis = "
                            + millisUntilFinished + ", remaing seconds = " + round);
                    setText(getResources().getString(R.string.plain_flow_pf_captcha_button_counting,
                            round));
                }

                @Override
                public void onFinish() {
                    ErrorLogger.d("PFCountDownTimer.onFinish() called!");
                    setStatus(STATUS_FINISHED);
                }
            };
        } else {
            // A restart cancels the running countdown, so only one timer is ever active.
            mTimer.cancel();
        }
        // The status is set before the timer starts so that the button is already disabled before
        // the first tick.
        setStatus(STATUS_COUNTING);
        mTimer.start();
    }

    private void setStatus(int status) {
        this.mStatus = status;
        if (mStatus == STATUS_IDLE) {
            setText(getResources().getString(R.string.plain_flow_pf_captcha_button_idle));
        } else if (mStatus == STATUS_COUNTING) {
            // Counting only disables the button. Its text comes from onTick.
            setEnabled(false);
        } else {
            setEnabled(true);
            setText(getResources().getString(R.string.plain_flow_pf_captcha_button_timeup));
        }
    }

    public boolean isCounting() {
        return mStatus == STATUS_COUNTING;
    }

    public void reset() {
        // setStatus(STATUS_IDLE) doesn't touch enabled, so a reset during a countdown has to
        // re-enable the button here.
        if (mStatus == STATUS_COUNTING) {
            setEnabled(true);
        }
        setStatus(STATUS_IDLE);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // With isAuto the countdown restarts on every attach; otherwise the button is reset to idle.
        if (mIsAuto) {
            start();
        } else {
            reset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the timer stops here. mStatus stays as it was until the next attach starts or
        // resets the button.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
