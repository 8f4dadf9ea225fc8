/*
 * A fixed 95dp by 20dp view that draws a countdown as four rounded blocks (hours, minutes, seconds
 * and tenths of a second) joined by colons. startCountdown stores an absolute deadline, and resume
 * builds a CountDownTimer for whatever time remains. The timer ticks every 100ms into setTimeText,
 * which stores the four strings and redraws through onDraw. Attaching to and detaching from the
 * window resume and pause the timer; because the deadline is kept rather than the remaining time,
 * a paused countdown picks up at the right point.
 */
package com.brivazo.detail.component.view.event;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.ixronex.utils.TimeOffset;

public class DetailCDText extends View {

    protected boolean isDetached;
    /**
     * Deadline in milliseconds on the TimeOffset clock; resume derives the remaining time from it.
     */
    protected long endTimeMillis;
    protected ActionListener finishListener;
    private float density;

    private Paint blockPaint;
    private float blockSize;
    private Paint textPaint;
    private float separatorWidth;
    private float textBaseline;
    private float separatorBaseline;
    private float separatorX;
    private RectF mRect;
    private CountDownTimer mCountDownTimer;

    /**
     * Display strings for hours, minutes, seconds and tenths, in draw order.
     */
    private String[] timeParts = new String[]{"00", "00", "00", "0"};
    private static final String SEPARATOR = ":";
    private static final String DOUBLE_ZERO = "00";
    private static final String SINGLE_ZERO = "0";

    /**
     * true while a timer is counting; onFinish and pause clear it.
     */
    private boolean isRunning;

    public DetailCDText(Context context) {
        this(context, null);
    }

    public DetailCDText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailCDText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailCDText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        float textSize = dp(14);

        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blockPaint.setTextSize(textSize);
        blockPaint.setColor(0xffeeeeee);
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setFakeBoldText(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff333333);
        textPaint.setFakeBoldText(true);

        blockSize = dp(20);
        mRect = new RectF(0, 0, blockSize, blockSize);

        separatorWidth = dp(5);

        Rect rect = new Rect();
        textPaint.getTextBounds(SINGLE_ZERO, 0, 1, rect);
        // Puts the baseline half a glyph height below the block centre so the digits sit
        // vertically centred; with a 60px block and a 30px digit height the baseline is at 45px.
        textBaseline = (blockSize + rect.height() / 1.0f) / 2.0f;

        textPaint.getTextBounds(SEPARATOR, 0, 1, rect);
        separatorBaseline = (blockSize + rect.height() / 1.0f) / 2.0f;

        // Offset that centres the colon in its 5dp gap.
        separatorX = (separatorWidth - textPaint.measureText(SEPARATOR)) / 2.0f;
    }

    public void setCountDownListener(ActionListener listener) {
        finishListener = listener;
    }

    public void startCountdown(long seconds) {
        // The seconds are converted to milliseconds and added to the current offset-clock time.
        endTimeMillis = TimeOffset.getCurrentTime() + seconds * 1000;
        resume();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetached = false;
        resume();
    }

    public void resumeIfNotRunning() {
        if (!isRunning) {
            resume();
        }
    }

    private void resume() {
        // Any running timer is cancelled first, so repeated calls never leave two timers ticking.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        final long interval = 100;
        long dis = endTimeMillis - TimeOffset.getCurrentTime();
        // When the deadline has already passed, no timer is created, isRunning keeps its value,
        // and onFinish with its listener call does not run.
        if (dis > 0) {
            mCountDownTimer = new CountDownTimer(dis, interval) {
                public void onTick(long millisUntilFinished) {
                    // Works in tenths of a second: 3,725,430ms gives 37254 tenths, so ms = 4. Then
                    // 3725s gives s = 5, 62 minutes gives m = 2, and 1 hour remains, shown as
                    // 01:02:05:4.
                    millisUntilFinished /= interval;
                    long ms = millisUntilFinished % 10;
                    millisUntilFinished /= 10;
                    long s = millisUntilFinished % 60;
                    millisUntilFinished /= 60;
                    long m = millisUntilFinished % 60;
                    millisUntilFinished /= 60;

                    // Hours above 99 are shown as 99 so they fit in two digits.
                    String hour = padTwoDigits((millisUntilFinished > 99) ? 99 : millisUntilFinished);
                    String minute = padTwoDigits(m);
                    String second = padTwoDigits(s);
                    String mill = String.valueOf(ms);

                    setTimeText(hour, minute, second, mill);
                }

                public void onFinish() {
                    isRunning = false;
                    setTimeText(DOUBLE_ZERO, DOUBLE_ZERO, DOUBLE_ZERO, SINGLE_ZERO);
                    if (finishListener != null) {
                        finishListener.onAction();
                    }
                }

                private String padTwoDigits(long unit) {
                    // Adds a leading zero below 10, so 7 becomes "07".
                    return unit < 10 ? (0 + "" + unit) : (unit + "");
                }
            };
            isRunning = true;
            mCountDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        pause();
    }

    public void pauseCountdown() {
        pause();
    }

    private void pause() {
        // isRunning is only cleared when a timer existed; the deadline is kept for a later resume.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            isRunning = false;
        }
    }

    /**
     * 设置秒表的时间
     *
     * @param hour   小时
     * @param minute 分钟
     * @param second 秒
     * @param ms     毫秒
     */
    public void setTimeText(String hour, String minute, String second, String ms) {
        timeParts[0] = hour;
        timeParts[1] = minute;
        timeParts[2] = second;
        timeParts[3] = ms;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 95dp is four 20dp blocks plus three 5dp separators; the parent's measure specs are
        // ignored.
        setMeasuredDimension((int) dp(95), (int) dp(20));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        float radius = dp(2);
        // Each pass draws a block with its centred text, then shifts right by one block. After
        // every block but the last it draws a colon and shifts past the separator; save and
        // restore undo all the shifts.
        for (int i = 0; i < 4; i++) {
            canvas.drawRoundRect(mRect, radius, radius, blockPaint);

            String t = timeParts[i];
            float x = (blockSize - textPaint.measureText(t)) / 2.0f;
            canvas.drawText(t, x, textBaseline, textPaint);
            canvas.translate(blockSize, 0);

            if (i != 3) {
                canvas.drawText(SEPARATOR, separatorX, separatorBaseline, blockPaint);
                canvas.translate(separatorWidth, 0);
            }
        }

        canvas.restore();
    }

    /**
     * Converts dp to pixels using the display density read in initialize.
     */
    private float dp(int value) {
        return density * value;
    }
}
