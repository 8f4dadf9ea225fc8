/*
 * Counts down to a deadline of createTime plus delayTime, in the seconds given by
 * TimeOffset.getCurrentTime() / 1000, and reports each step to a listener. A Builder sets the
 * parameters, and start posts the counter's mOperator Runnable to a main-looper Handler. Each run
 * calls tick, which recomputes the seconds left from the clock, splits them down from the chosen
 * top unit and notifies the listener. A true result from tick ends the count through cancel;
 * otherwise postNext reposts after mCountInterval milliseconds. Since every run reads the clock
 * afresh, a late run does not shift later values.
 */
package com.brivazo.login.coreapi.helper;

import android.os.Handler;
import android.os.Looper;

import com.ixronex.utils.TimeOffset;

import java.util.Locale;

/**
 * 倒计时器
 */
public class TimeCounter2 {

    // 天、小时、分钟、秒
    private static final String DAY_STR = "天";
    private static final String HOUR_STR = "小时";
    private static final String MINUTE_STR = "分";
    private static final String SECOND_STR = "秒";

    public static final String COUNTER_TEXT_COLOR = "#ee4566";

    /**
     * Shared by every counter and bound to the main looper, so all runs and listener callbacks
     * happen on the main thread; counters differ only by their own mOperator.
     */
    private static Handler mCounterHandler = new Handler(Looper.getMainLooper());

    /**
     * These defaults are overwritten by the constructor, which build always feeds non-null units.
     */
    private TimeUnit2 unit = TimeUnit2.DAY;

    private TimeUnit2 lowestUnit = TimeUnit2.SECOND;

    /**
     * Null if Builder.setMode was never called; every MODE24 check then fails and numbers come out
     * unpadded as in MODE12.
     */
    private TimeMode mode;

    /**
     * mCountInterval is the repost delay in milliseconds; mCreateTime and mDelayTime are in the
     * clock's seconds, and their sum is the moment the count reaches zero.
     */
    private int mCountInterval;
    private long mCreateTime;
    private long mDelayTime;

    private TimeCounterListener listener;

    /**
     * Set once a normal tick has been shown, so a late tick after that ends the count.
     */
    private boolean mHasTicked;

    /**
     * One run is one step: a finished count removes pending posts of this Runnable, otherwise it
     * schedules itself again.
     */
    private Runnable mOperator = new Runnable() {

        @Override
        public void run() {
            // 停止倒计时
            if (tick(TimeCounter2.this)) {
                cancel(TimeCounter2.this);
            } else { // 过一会再继续
                postNext(TimeCounter2.this);
            }
        }
    };

    private TimeCounter2(TimeMode mode, TimeUnit2 unit, TimeUnit2 lowestUnit,
                         int countInterval, long createTime, long delayTime,
                         TimeCounterListener listener) {
        this.mode = mode;
        this.unit = unit;
        this.lowestUnit = lowestUnit;
        mCountInterval = countInterval;
        mCreateTime = createTime;
        mDelayTime = delayTime;
        this.listener = listener;
    }

    /**
     * Takes effect at the next tick; a null listener silences callbacks while the countdown keeps
     * running.
     */
    public void setListener(TimeCounterListener listener) {
        this.listener = listener;
    }

    /**
     * 时间走一格
     */
    private static boolean tick(TimeCounter2 counter) {

        long currentTime = TimeOffset.getCurrentTime() / 1000;
        long diffTime = currentTime - counter.mCreateTime;
        // Example: createTime 1000, delayTime 90 and a clock of 1030 give leftDelayTime 60.
        long leftDelayTime = counter.mDelayTime - diffTime;
        // A negative value before any normal tick reports an error; after one it is a late tick and
        // ends the count normally. Either way the count stops.
        if (leftDelayTime < 0 && !counter.mHasTicked) { // 异常检测
            if (null != counter.listener) {
                counter.listener.onTimeCounterError();
            }
            return true;
        } else if (leftDelayTime <= 0) { // 正常结束
            if (null != counter.listener) {
                String zeroStr;
                final String seconds;
                final String minutes;
                final String hours;
                final String days;

                // In MODE24 the end parts are "0" for days and "00" for the rest; for the DAY unit
                // the end text is "0天00小时00分00秒".
                if (counter.mode == TimeMode.MODE24) {
                    zeroStr = "00";
                    days = "0";
                    hours = zeroStr;
                    minutes = zeroStr;
                    seconds = zeroStr;
                } else {
                    zeroStr = "0";
                    days = zeroStr;
                    hours = zeroStr;
                    minutes = zeroStr;
                    seconds = zeroStr;
                }
                counter.listener.onTimeCounterEnd(formatTime(0, 0, 0, 0,
                        counter.unit, counter.mode),
                        days,
                        hours,
                        minutes,
                        seconds);
            }
            return true;
        } else { // 正常倒计时
            TimeUnit2 unit = counter.unit;
            TimeUnit2 lowestUnit = counter.lowestUnit;
            TimeMode mode = counter.mode;

            String days;
            // Parts above the top unit are passed to the listener as "-1".
            String hours = "-1";
            String minutes = "-1";
            String seconds;

            String results;

            // Example with leftDelayTime 90061: 1 day, then s reuses its slot for the 3661 seconds
            // below a day, giving h=1, m=1, s=1; MODE24 parts are "01" each and the text is
            // "1天01小时01分01秒", since formatTime never pads the day.
            if (unit == TimeUnit2.DAY) { // 最高位为天数
                // 计算天数
                int s = (int) (leftDelayTime / 3600 / 24);
                days = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", s) : String.valueOf(s);
                s *= 24 * 3600;
                s = (int) (leftDelayTime - s);

                // 计算小时数
                int h = s / 3600;
                hours = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", h) : String.valueOf(h);
                s -= h * 3600;

                // 计算分钟数
                int m = s / 60;
                minutes = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", m) : String.valueOf(m);
                s -= m * 60;

                // 剩下的就是秒数
                seconds = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", s) : String.valueOf(s);

                results = formatTime((int) (leftDelayTime / 3600 / 24),
                        h, m, s, unit, mode);
            } else if (unit == TimeUnit2.HOUR) { // 最高位为小时数
                // 计算小时数
                int h = (int) (leftDelayTime / 3600);
                // Hours are not capped at 24 here: 90061 seconds gives 25 hours, 1 minute and 1
                // second.
                hours = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", h) : String.valueOf(h);
                int s = (int) (leftDelayTime - h * 3600);

                // 计算分钟数
                int m = s / 60;
                minutes = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", m) : String.valueOf(m);
                s -= m * 60;

                // 剩下的就是秒数
                seconds = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", s) : String.valueOf(s);

                days = "-1";
                results = formatTime(0, (int) (leftDelayTime / 3600),
                        m, s, unit, mode);
            } else if (unit == TimeUnit2.MINUTE) { // 最高位为分钟数
                // 计算分钟数
                int m = (int) (leftDelayTime / 60);
                // Minutes are likewise uncapped; 3725 seconds gives 62 minutes and 5 seconds.
                minutes = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", m) : String.valueOf(m);
                int s = (int) (leftDelayTime - m * 60);

                // 剩下的就是秒数
                seconds = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", s) : String.valueOf(s);

                days = "-1";
                hours = "-1";
                results = formatTime(0, 0,
                        (int) (leftDelayTime / 60), s, unit, mode);
            } else { // 最高位为秒数
                final int s = (int) leftDelayTime;
                seconds = mode == TimeMode.MODE24 ? String.format(Locale.CHINA, "%02d", s) : String.valueOf(s);

                days = "-1";
                hours = "-1";
                results = formatTime(0, 0, 0,
                        (int) leftDelayTime, unit, mode);
            }
            counter.mHasTicked = true;
            if (null != counter.listener) {
                counter.listener.onTimeCounterTick(results,
                        days,
                        hours, minutes, seconds);
            }
            return false;
        }
    }

    /**
     * Builds the text from the top unit down with the unit suffixes. The day count is never
     * padded, and lower parts get two digits in MODE24 only; unit HOUR in MODE12 with 1, 5 and 3
     * gives "1小时5分3秒".
     */
    private static String formatTime(int day, int hour, int minute,
                                     int second, TimeUnit2 unit, TimeMode mode) {
        StringBuffer sb = new StringBuffer();
        if (unit == TimeUnit2.DAY) {
            sb.append(day + DAY_STR);
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", hour) : hour);
            sb.append(HOUR_STR);
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", minute) : minute);
            sb.append(MINUTE_STR);
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", second) : second);
            sb.append(SECOND_STR);
        } else if (unit == TimeUnit2.HOUR) {
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", hour) : hour);
            sb.append(HOUR_STR);
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", minute) : minute);
            sb.append(MINUTE_STR);
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", second) : second);
            sb.append(SECOND_STR);
        } else if (unit == TimeUnit2.MINUTE) {
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", minute) : minute);
            sb.append(MINUTE_STR);
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", second) : second);
            sb.append(SECOND_STR);
        } else {
            sb.append(mode == TimeMode.MODE24 ? String.format("%02d", second) : second);
            sb.append(SECOND_STR);
        }
        return sb.toString();
    }

    /**
     * Removes only pending posts of this counter's Runnable; a run already in progress still
     * finishes, and the counter can be started again.
     */
    public static void cancel(TimeCounter2 counter) {
        if (null != counter) {
            mCounterHandler.removeCallbacks(counter.mOperator);
        }
    }

    /**
     * 启动一次倒计时
     *
     * @param counter 倒计时器
     */
    public static void start(TimeCounter2 counter) {
        // Each call posts mOperator once more, so starting a running counter adds a second repost
        // chain; cancel removes whichever posts are pending.
        if (null != counter) {
            int delayTime = 0;
            // With MINUTE as lowest unit, the first run waits out the seconds below a whole
            // minute: 125 seconds left leaves 5, so the first tick comes 5000 ms later when 120
            // remain, and later runs follow mCountInterval.
            if (counter.lowestUnit == TimeUnit2.MINUTE) {
                long currentTime = TimeOffset.getCurrentTime() / 1000;
                long diffTime = currentTime - counter.mCreateTime;
                long leftDelayTime = counter.mDelayTime - diffTime;

                // 计算剩下的秒数，该秒数就是启动下一次定时器的时间
                long s = leftDelayTime;
                // 计算天数
                int d = (int) (s / 3600 / 24);
                s -= d * 24 * 3600;
                // 计算小时数
                int h = (int) (s / 3600);
                s -= h * 3600;
                // 计算分钟数
                int m = (int) (s / 60);
                s -= m * 60;
                // 剩下的就是秒数
                delayTime = (int) s;
                mCounterHandler.postDelayed(counter.mOperator, delayTime * 1000);
            } else {
                mCounterHandler.post(counter.mOperator);
            }
        }
    }

    /**
     * 启动下一次倒计时
     */
    private static void postNext(TimeCounter2 counter) {
        if (null != counter) {
            mCounterHandler.postDelayed(counter.mOperator, counter.mCountInterval);
        }
    }

    /**
     * Collects parameters for the private constructor; setters replace null or non-positive input
     * with defaults, and build fills in units that were never set.
     */
    public static class Builder {

        private TimeMode mode;
        private TimeUnit2 unit;
        private int mCountInterval;
        private long mCreateTime;
        private long mDelayTime;

        private TimeUnit2 lowestUnit;

        private TimeCounterListener listener;

        public Builder setMode(TimeMode mode) {
            if (null == mode) {
                this.mode = TimeMode.MODE24;
            } else {
                this.mode = mode;
            }
            return this;
        }

        public Builder setUnit(TimeUnit2 unit) {
            if (null == unit) {
                this.unit = TimeUnit2.DAY;
            } else {
                this.unit = unit;
            }
            return this;
        }

        public Builder setLowestUnit(TimeUnit2 lowestUnit) {
            if (null == lowestUnit) {
                this.lowestUnit = TimeUnit2.SECOND;
            } else if (lowestUnit == TimeUnit2.MINUTE || lowestUnit == TimeUnit2.SECOND) {
                this.lowestUnit = lowestUnit;
            } else {
                throw new IllegalArgumentException("The lowest time unit must be second or minute");
            }
            return this;
        }

        public Builder setCountInterval(int interval) {
            // A non-positive interval becomes 1 ms; if this setter is never called, the interval
            // stays 0 and each repost is queued with no delay.
            if (interval <= 0) {
                mCountInterval = 1;
            } else {
                mCountInterval = interval;
            }
            return this;
        }

        public Builder setCreateTime(long createTime) {
            mCreateTime = createTime;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            mDelayTime = delayTime;
            return this;
        }

        public Builder setListener(TimeCounterListener listener) {
            this.listener = listener;
            return this;
        }

        public TimeCounter2 build() {
            return new TimeCounter2(this.mode,
                    this.unit != null ? this.unit : TimeUnit2.DAY,
                    this.lowestUnit != null ? this.lowestUnit : TimeUnit2.SECOND,
                    mCountInterval, mCreateTime, mDelayTime, listener);
        }
    }

    /**
     * Tick and end pass the formatted text plus each part as a string; error fires when the first
     * run already finds the deadline passed, and the count then stops.
     */
    public interface TimeCounterListener {
        void onTimeCounterTick(String counterText, String day,
                               String hour, String minute, String second);

        void onTimeCounterEnd(String endText, String day,
                              String hour, String minute, String second);

        void onTimeCounterError();
    }

    /**
     * MODE24 pads hours, minutes and seconds to two digits; MODE12 shows plain numbers.
     */
    public enum TimeMode {
        MODE24, MODE12
    }

    /**
     * Picks the top unit of the display; as lowest unit only MINUTE or SECOND is accepted.
     */
    public enum TimeUnit2 {
        DAY, HOUR, MINUTE, SECOND
    }
}
