/*
 * A full-width, 29dp TextView banner that shows an event's countdown or static text and grows or
 * shrinks with a height animation. setupCountDownTimer reads the event type: TYPE_TIME starts a
 * TimeCounter2 whose tick callbacks set the formatted text, and TYPE_TEXT just sets the title.
 * onResume and onPause start and cancel the counter, guarded by isRunning, and window attach and
 * detach call them. When the counter ends or fails the banner collapses, and loadBackground may
 * swap the colour background for a downloaded bitmap.
 */
package com.brivazo.detail.component.view.event;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.utils.ScreenUtils;
import com.ixronex.utils.TimeOffset;
import com.brivazo.login.coreapi.helper.TimeCounter2;
import com.brivazo.detail.coreapi.data.GoodsDetailData;

public class DetailCountDownView extends TextView implements TimeCounter2.TimeCounterListener {

    public static final int TYPE_TIME = 0;
    public static final int TYPE_TEXT = 1;

    protected boolean isDetached;
    protected TimeCounter2 timeCounter;
    protected ActionListener finishListener;
    protected boolean isExpanded;
    /**
     * Height in pixels given in initialize and used as the target by expand and collapse.
     */
    protected int mHeight = ScreenUtils.getInstance().dipToPx(29.0F);
    /**
     * Guards start and cancel so TimeCounter2 is never started twice or cancelled while idle.
     */
    protected boolean isRunning;
    private String titlePrefix;

    /**
     * Uses the same type tests as setupCountDownTimer, so true means setup will expand the banner.
     * Unlike setup it accepts a null info, which returns false; any other type value also returns
     * false.
     */
    public static boolean hasCountdown(GoodsDetailData.EventInfo info) {
        boolean flag = false;
        if (info != null) {
            if (info.type == TYPE_TIME) {
                flag = info.countdown > 0;
            } else if (info.type == TYPE_TEXT) {
                flag = !TextUtils.isEmpty(info.countdownTitle);
            }
        }
        return flag;
    }


    public DetailCountDownView(Context context) {
        this(context, null);
    }

    public DetailCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    protected void initialize(Context context) {
        // Replaces any inflated layout params with full width by mHeight; expand and collapse
        // later edit this height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        int padding = ScreenUtils.getInstance().dipToPx(15.0F);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent colour background, kept when no background image loads.
        setBackgroundColor(0x7feb4868);
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_item_icon_time, 0, 0, 0);
        setCompoundDrawablePadding(ScreenUtils.getInstance().dipToPx(7.0F));
        setTextColor(getResources().getColor(R.color.mgjdt_white));
        setTextSize(14);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetached = false;
        onResume();
    }

    public void onResume() {
        // Does nothing before a counter exists or while one is already running.
        if (timeCounter != null && !isRunning) {
            TimeCounter2.start(timeCounter);
            isRunning = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        onPause();
    }

    public void onPause() {
        if (timeCounter != null && isRunning) {
            TimeCounter2.cancel(timeCounter);
            isRunning = false;
        }
    }

    public void setCountDownListener(ActionListener listener) {
        finishListener = listener;
    }

    /**
     * Any earlier counter is cancelled and dropped first, so a new event replaces the old
     * countdown; eventInfo must not be null. A TYPE_TIME event whose countdown is zero or less
     * leaves the banner unchanged and without a counter.
     */
    public void setupCountDownTimer(GoodsDetailData.EventInfo eventInfo, ActionListener listener) {
        finishListener = listener;
        if (timeCounter != null) {
            TimeCounter2.cancel(timeCounter);
            timeCounter = null;
            isRunning = false;
        }
        int type = eventInfo.type;
        if (type == TYPE_TIME) {
            long countdown = eventInfo.countdown;
            if (countdown > 0) {
                loadBackground(eventInfo);
                expand();
                startCounter(countdown, eventInfo.countdownTitle);
            }
        } else if (type == TYPE_TEXT) {
            loadBackground(eventInfo);
            expand();
            setText(eventInfo.countdownTitle);
        }
    }

    protected void loadBackground(GoodsDetailData.EventInfo eventInfo) {
        // With no image URL, or when the request fails, the background set in initialize stays.
        if (!TextUtils.isEmpty(eventInfo.countdownBgImg)) {
            ImageRequestUtils.requestBitmap(getContext(), eventInfo.countdownBgImg, new ImageRequestUtils.OnRequestListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A bitmap that arrives after detach is dropped.
                    if (!isDetached) {
                        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                        // setBackground is available from API 16; older versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            setBackground(background);
                        } else {
                            setBackgroundDrawable(background);
                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    private void startCounter(long countdown, String titlePrefix) {
        this.titlePrefix = titlePrefix;

        // timeCounter is always null when reached from setupCountDownTimer, so each event gets a
        // newly built counter.
        if (timeCounter == null) {
            // The creation time is passed in seconds on the offset clock, with the countdown as
            // the delay and a 1000ms count interval.
            long createTime = TimeOffset.getCurrentTime() / 1000;
            timeCounter = new TimeCounter2.Builder()
                    .setCreateTime(createTime)
                    .setDelayTime(countdown)
                    .setCountInterval(1000)
                    .setUnit(TimeCounter2.TimeUnit2.DAY)
                    .setLowestUnit(TimeCounter2.TimeUnit2.SECOND)
                    .setMode(TimeCounter2.TimeMode.MODE24)
                    .setListener(this)
                    .build();
        }
        // Starts the counter right away, since isRunning is false after setup.
        onResume();
    }

    @Override
    public void onTimeCounterTick(String timeZone, String day, String hour, String minute, String second) {
        String cd;
        // A day of 0 drops the day part: day "0", hour "03", minute "04", second "05" gives
        // "03小时04分05秒", while day "2" gives "2天03小时04分05秒". If day does not parse as an integer,
        // the raw timeZone string is shown instead.
        try {
            int d = Integer.parseInt(day);
            if (d > 0) {
                cd = String.format("%s天%s小时%s分%s秒", day, hour, minute, second);
            } else {
                cd = String.format("%s小时%s分%s秒", hour, minute, second);
            }
        } catch (Exception e) {
            cd = timeZone;
        }
        // The event title, when present, is placed before the time text.
        setText(titlePrefix == null ? cd : titlePrefix + cd);
    }

    @Override
    public void onTimeCounterEnd(String timeZone, String day, String hour, String minute, String second) {
        // finishListener fires only for countdowns that had a title.
        collapse();

        if (finishListener != null && !TextUtils.isEmpty(titlePrefix)) {
            finishListener.onAction();
        }
    }

    @Override
    public void onTimeCounterError() {
        // An error collapses the banner without notifying the listener.
        collapse();
    }

    public void expand() {
        // isExpanded is set when the animation starts and is cleared by collapse, so this
        // animates at most once per collapse.
        if (!isExpanded) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    requestLayout();
                }
            });
            valueAnimator.setDuration(400L);
            valueAnimator.start();
            isExpanded = true;
        }
    }

    public void collapse() {
        // Unlike expand this has no guard: it always animates from mHeight down to 0, even when
        // the banner is already collapsed.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeight, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().height = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        valueAnimator.setDuration(400L);
        valueAnimator.start();
        isExpanded = false;
    }
}
