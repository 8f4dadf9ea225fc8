/*
 * Measures a waterfall page's frame rate and reports it at most once a day per waterfall type. A
 * Choreographer frame callback re-posts itself on every frame while the monitor is active. Each
 * frame is folded into one-second windows, which update the minimum, maximum and running average
 * fps. start() lazily creates the Choreographer and ticker, and stop() removes the callback, while
 * the totals carry across start/stop pairs. report() sends the figures through
 * BufferedCollectionPipe and stores today's date under a type-specific preference key. It does not
 * check shouldReport() itself, so the once-a-day rule holds only if callers check shouldReport()
 * first.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Choreographer;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 帧率监控：统计瀑布流的帧率，并按天打点上报
 */
public class FpsMonitor {

    public static final String EVENT_ID = "91066";
    public static final String UPLOAD_DATE_KEY_SUFFIX = "waterfallFpsUploadDate";
    public static final int FRAME_INTERVAL_MAX = 16;

    enum WaterfallType {
        SEARCH,
        BOOK,
        OTHER
    }

    private String pageType;
    private int waterfallTypeOrdinal;// 0-"search" 1-"book" 2-"other"
    private String waterfallType;
    private String uploadDateKey;

    /**
     * The type string is classified by substring, and "book" is tested before "search", so
     * "searchbook" maps to BOOK. For example, "bookwaterfall" gives ordinal 1, name "book" and key
     * "bookwaterfallFpsUploadDate".
     */
    public FpsMonitor(String type) {
        this.pageType = type;
        this.waterfallTypeOrdinal = toWaterfallTypeOrdinal(pageType);
        this.waterfallType = toWaterfallTypeName(waterfallTypeOrdinal);
        this.uploadDateKey = getKey(waterfallType);
    }

    @SuppressLint("NewApi")
    class FrameTicker implements Choreographer.FrameCallback {

        @Override
        public void doFrame(long frameTimeNanos) {
            // The callback keeps itself alive only while active, so clearing mIsActive in stop()
            // also ends the chain at the next frame.
            if (mIsActive) {
                recordFrame(frameTimeNanos);
                choreographer.postFrameCallback(this);
            }
        }
    }

    private Choreographer choreographer = null;
    private boolean mIsActive = false;
    private FrameTicker frameTicker = null;
    @SuppressLint("NewApi")
    private boolean initChoreographer() {
        if (isAvailable()) {
            if (choreographer == null) {
                choreographer = Choreographer.getInstance();
                frameTicker = new FrameTicker();
            }
            return true;
        }
        return false;
    }

    private double avgFps = 0;
    private double maxFps = Double.MIN_VALUE;
    private double minFps = Double.MAX_VALUE;
    private long sampleIntervalMillis = 1000;// 采样间隔 1秒
    private long minMeasuredMillis = sampleIntervalMillis;// 累计统计时长不足该值时不上报
    private double framesInWindow = 0;
    private double totalFrames = 0;
    private double lastWindowStartMillis = -1;
    private double totalMeasuredMillis = 0;

    // 每帧累计帧数，距窗口起点超过采样间隔时计算一次帧率
    private void recordFrame(long frameTimeNanos) {

        // The conversion truncates to whole milliseconds. The -1 sentinel set by stop() is caught
        // by the <= 0 test below.
        double frameTimeMillis = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        if (lastWindowStartMillis <= 0) {
            lastWindowStartMillis = frameTimeMillis;
        }
        else {
            framesInWindow += 1;
            double currentWindowStop = frameTimeMillis;
            double windowDelta = currentWindowStop - lastWindowStartMillis;

            if (windowDelta > sampleIntervalMillis) {
                double fps = framesInWindow / windowDelta * 1000;
                maxFps = (fps > maxFps ? fps : maxFps);
                minFps = (fps < minFps ? fps : minFps);
                totalMeasuredMillis += windowDelta;
                totalFrames += framesInWindow;
                // This average is total frames over total time, so longer windows weigh more than
                // in a plain mean of the window rates.
                avgFps = totalFrames / totalMeasuredMillis * 1000;
                lastWindowStartMillis = frameTimeMillis;
                framesInWindow = 0;
            }
        }
    }

    public boolean isAvailable() {
        // Choreographer needs API 16 (JELLY_BEAN), and an empty page type disables monitoring
        // entirely.
        if (!TextUtils.isEmpty(pageType) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void start() {
        // Repeated start() calls are ignored, so the callback is never posted twice.
        if ( mIsActive || !isAvailable()) return;

        if (isAvailable() && choreographer == null) {
            initChoreographer();// 首次惰性加载
        }

        if (choreographer != null) {
            choreographer.postFrameCallback(frameTicker);
        }

        mIsActive = true;
    }

    @SuppressLint("NewApi")
    public void stop() {

        mIsActive = false;

        // Only the open window is discarded here. Frames counted since the last closed window are
        // dropped, but totals, min and max are kept.
        framesInWindow = 0;
        lastWindowStartMillis = -1;

        if ( !isAvailable() || choreographer == null) return;

        choreographer.removeFrameCallback(frameTicker);
    }

    public void report() {

        // A report needs at least one closed window, because minMeasuredMillis equals the
        // one-second sample interval.
        if (totalMeasuredMillis < minMeasuredMillis) return;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("waterfallType", waterfallType);
        map.put("uploadDate", getTodayDate());
        map.put("avgFPS", avgFps);
        map.put("minFPS", minFps);
        map.put("maxFPS", maxFps);
        map.put("totalMeasuredMillis", totalMeasuredMillis);

        BufferedCollectionPipe.getInstance().event(EVENT_ID, "fpsData", map);
        // The date is saved right after the event is queued, which makes shouldReport() false for
        // the rest of the day.
        saveUploadDate(getTodayDate());
    }

    public boolean shouldReport() {
        // 没有上报记录，或上次上报不是今天，则需要上报
        boolean shouldReport = false;
        // The OTHER type never reports, whatever date is stored.
        if (WaterfallType.OTHER.ordinal() != waterfallTypeOrdinal) {
            String date = MGPreferenceManager.getInstance().getString(uploadDateKey);
            if (TextUtils.isEmpty(date) || isBeforeToday(date)) {
                shouldReport = true;
            }
        }

        return shouldReport;
    }

    private String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar months are 0-based, hence the +1. Month and day are not zero-padded.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        return year + "-" + month + "-" + day;
    }

    // 日期未补零，不能按字符串比较先后；保存的总是当天日期，不是今天即为过期
    private boolean isBeforeToday(String date) {
        String today = getTodayDate();
        return !date.equals(today);
    }

    public void saveUploadDate(String date) {
        MGPreferenceManager.getInstance().setString(uploadDateKey, date);
    }

    private int toWaterfallTypeOrdinal(String type) {
        if (TextUtils.isEmpty(type)) {
            return WaterfallType.OTHER.ordinal();
        } else if (type.contains("book")) {
            return WaterfallType.BOOK.ordinal();
        } else if (type.contains("search")) {
            return WaterfallType.SEARCH.ordinal();
        } else {
            return WaterfallType.OTHER.ordinal();
        }
    }

    private String toWaterfallTypeName(int ordinal) {
        if (WaterfallType.SEARCH.ordinal() == ordinal) {
            return "search";
        } else if (WaterfallType.BOOK.ordinal() == ordinal) {
            return "book";
        } else {
            return "other";
        }
    }

    private String getKey(String type) {
        return type + UPLOAD_DATE_KEY_SUFFIX;
    }
}
