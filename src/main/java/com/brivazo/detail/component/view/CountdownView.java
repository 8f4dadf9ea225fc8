/*
 * Countdown row that shows a title and separate day, hour, minute and second fields, driven by a
 * TimeCounter2 that ticks once a second. setData sets the title and starts the counter, building
 * it on the first call only. pauseCounter and resumeCounter cancel and restart that same counter.
 * Attach and detach callbacks keep mAttached current, and each counter callback checks it, so a
 * detached view is not updated. When the count ends, the view hides itself and calls the over
 * listener.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.TimeOffset;
import com.brivazo.login.coreapi.helper.TimeCounter2;

public class CountdownView extends LinearLayout {
    private TextView titleView;
    private TextView dayView, hourView, minuteView, secondView;

    public interface OnCountDownOverListener {
        void onCountDownOver();
    }

    /**
     * Built once by startTimeCounter and kept for the life of the view. It stays null until
     * setData is first called, so pause and resume do nothing before then.
     */
    private TimeCounter2 mCounter = null;
    private OnCountDownOverListener overListener;

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public CountdownView(Context context) {
        super(context);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_detail_countdown,this);
        setOrientation(HORIZONTAL);
        titleView = (TextView) findViewById(R.id.detail_count_down_title);
        dayView = (TextView) findViewById(R.id.item_countdown_day);
        hourView = (TextView) findViewById(R.id.item_countdown_hour);
        minuteView = (TextView) findViewById(R.id.item_countdown_minute);
        secondView = (TextView) findViewById(R.id.item_countdown_second);
    }

    /**
     * leftTime becomes the counter's delay only on the first call. Later calls update the title
     * and restart the existing counter with its original settings.
     */
    public void setData(String desc, long leftTime) {
        titleView.setText(desc);
        startTimeCounter(leftTime);
    }

    private void startTimeCounter(long delayTime) {

        if (null == mCounter) {
            // Current time from TimeOffset, converted to seconds, is passed to the builder as the
            // create time.
            long createTime = TimeOffset.getCurrentTime() / 1000;
            TimeCounter2.TimeCounterListener counterListener = new TimeCounter2.TimeCounterListener() {

                @Override
                public void onTimeCounterTick(String timeString, String day, String hour, String min, String sec) {
                    if (!mAttached) {
                        return;
                    }
                    try {
                        // Parsing the day string drops leading zeros, so "03" is shown as 3. If it
                        // is not a number, the exception skips all four updates and the previous
                        // values stay on screen.
                        int dayTemp = Integer.parseInt(day);
                        dayView.setText(dayTemp+"");

                        hourView.setText(hour);

                        minuteView.setText(min);

                        secondView.setText(sec);
                    } catch (Exception e) {
                        // parse digital fail do nothing
                    }
                }

                @Override
                public void onTimeCounterEnd(String timeString, String day, String hour, String min, String sec) {
                    // Hides the row and notifies the listener only while attached, so a detached
                    // view misses this end event.
                    if (mAttached) {
                        setVisibility(View.GONE);
                        overListener.onCountDownOver();
                    }
                }

                @Override
                public void onTimeCounterError() {
                    if (mAttached)  {
                        setVisibility(View.GONE);
                    }
                }
            };
            // Counts from days down to seconds in 24-hour mode, with one tick every 1000 ms.
            TimeCounter2.Builder builder = new TimeCounter2.Builder();
            builder.setCreateTime(createTime)
                    .setDelayTime(delayTime)
                    .setCountInterval(1000)
                    .setUnit(TimeCounter2.TimeUnit2.DAY)
                    .setLowestUnit(TimeCounter2.TimeUnit2.SECOND)
                    .setMode(TimeCounter2.TimeMode.MODE24)
                    .setListener(counterListener);
            mCounter = builder.build();
        }
        TimeCounter2.start(mCounter);
    }

    public void resumeCounter() {
        if (mCounter != null) {
            TimeCounter2.start(mCounter);
        }
    }

    public void pauseCounter() {
        if (mCounter != null) {
            TimeCounter2.cancel(mCounter);
        }
    }
    public void setOnEventCountDownOverListener(OnCountDownOverListener listener) {
        overListener = listener;
    }
    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow, and read by the counter
     * callbacks.
     */
    private boolean mAttached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }
}
